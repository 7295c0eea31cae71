package com.lzy.okgo.model;

/** Stand-in for the OkGo HTTP library: a request's outcome, its body or the error. */
public class Response<T> {
    private final T body;
    private final Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }
}
