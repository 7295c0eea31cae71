package com.lzy.okgo.model;

/** Stand-in for the OkGo HTTP library: a request's outcome: its body, null when it failed. */
public class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
