package com.lzy.okgo.model;

public class Response<T> {
    public T body() { return null; }
}
