package com.brinovio.lib;

import android.content.Context;

public class HttpUtils {
    public static HttpUtils getHttpUtil(String url, String param, IHttpCallback callback, String tag, Context context) { return null; }
    public void addHeader(String name, String value) { }
    public void httpGet() { }
    public void httpPost() { }
}
