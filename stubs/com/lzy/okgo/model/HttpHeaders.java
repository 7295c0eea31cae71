package com.lzy.okgo.model;

import java.util.LinkedHashMap;

/** Stand-in for the OkGo HTTP library: request headers by name. */
public class HttpHeaders {
    public static final String HEAD_KEY_ACCEPT_LANGUAGE = "Accept-Language";
    public static final String HEAD_KEY_CONNECTION = "Connection";

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }
}
