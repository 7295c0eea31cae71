package com.lzy.okgo.cache;

/** Stand-in for the OkGo HTTP library: how a request uses the cache. */
public enum CacheMode {
    DEFAULT, NO_CACHE
}
