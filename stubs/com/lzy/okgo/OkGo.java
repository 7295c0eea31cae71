package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    public static OkGo getInstance() { return INSTANCE; }
    public OkGo setOkHttpClient(OkHttpClient client) { return this; }
    public OkGo init(Application app) { return this; }
    public OkGo setCacheMode(CacheMode mode) { return this; }
    public OkGo setCacheTime(long time) { return this; }
    public OkGo setRetryCount(int count) { return this; }
    public OkGo addCommonHeaders(HttpHeaders headers) { return this; }
    public OkHttpClient getOkHttpClient() { return null; }
    public static <T> PostRequest<T> post(String url) { return new PostRequest<>(url); }
    public static void cancelAll(OkHttpClient client) { }
}
