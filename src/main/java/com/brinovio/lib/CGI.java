package com.brinovio.lib;

import android.content.Context;

/** The camera's HTTP CGI. */
public class CGI {
    public interface OnSetInfoCallback {
        void OnResult(boolean isSucceed);
    }

    /**
     * Posts the template JSON to http://domain/cgi-bin/setDevTemplate.cgi. The camera has taken it
     * when it answers 2xx with a body; the result is reported on the request thread.
     */
    public static void setDevTemplate(Context context, String domain, String json, final OnSetInfoCallback callback) {
        String url = "http://" + domain + "/cgi-bin/setDevTemplate.cgi";
        HttpUtils.getHttpUtil(url, json, new IHttpCallback() {
            @Override
            public void onResponse(String tag, String body, Context context) {
                if (callback != null) {
                    callback.OnResult(body != null && !body.isEmpty());
                }
            }
        }, "SetDevTemplate", context).httpPost();
    }
}
