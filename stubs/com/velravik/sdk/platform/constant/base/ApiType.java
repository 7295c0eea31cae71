package com.velravik.sdk.platform.constant.base;

/** Stand-in for the cloud-camera SDK: which platform API the SDK talks to. */
public enum ApiType {
    OFFICIAL, TEST;

    public static ApiType getApiType(int type) {
        return type == 1 ? TEST : OFFICIAL;
    }
}
