package io.dcloud.common.util;

import org.json.JSONObject;

import io.dcloud.common.DHInterface.IWebview;

/** Stand-in for the uni-app runtime: hands plug-in results back to the calling page. */
public class JSUtil {
    public static final int OK = 1;

    public static void execCallback(IWebview webview, String callbackId, String message, int status, boolean keepCallback) {
        webview.executeScript("callback(" + JSONObject.quote(callbackId) + ", " + status + ", "
                + JSONObject.quote(message) + ", " + keepCallback + ")");
    }

    /** The object as a JavaScript value: its JSON text. */
    public static String wrapJsVar(JSONObject value) {
        return value.toString();
    }
}
