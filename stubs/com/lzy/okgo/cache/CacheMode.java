package com.lzy.okgo.cache;

public enum CacheMode {
    DEFAULT, NO_CACHE
}
