package com.lzy.okgo.request;

import com.lzy.okgo.callback.StringCallback;

public class PostRequest<T> {
    public PostRequest(String url) { }
    public PostRequest<T> tag(Object tag) { return this; }
    public PostRequest<T> params(String key, String value) { return this; }
    public PostRequest<T> params(String key, int value) { return this; }
    public PostRequest<T> params(String key, float value) { return this; }
    public void execute(StringCallback callback) { }
}
