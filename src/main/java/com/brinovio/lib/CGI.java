package com.brinovio.lib;

import android.content.Context;

public class CGI {
    public interface OnSetInfoCallback {
        void OnResult(boolean isSucceed);
    }
    public static void setDevTemplate(Context context, String domain, String json, OnSetInfoCallback callback) { }
}
