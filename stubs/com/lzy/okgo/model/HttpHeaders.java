package com.lzy.okgo.model;

public class HttpHeaders {
    public static final String HEAD_KEY_ACCEPT_LANGUAGE = "Accept-Language";
    public static final String HEAD_KEY_CONNECTION = "Connection";
    public void put(String key, String value) { }
}
