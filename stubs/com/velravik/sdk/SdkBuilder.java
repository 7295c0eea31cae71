package com.velravik.sdk;

import android.content.Context;

import com.velravik.sdk.platform.constant.base.ApiType;

/** Stand-in for the cloud-camera SDK: the install settings that Velravik.install keeps. */
public class SdkBuilder {
    Context context;
    String enterpriseCode;
    String clientId;
    ApiType apiType;

    public static SdkBuilder build(Context context) {
        SdkBuilder builder = new SdkBuilder();
        builder.context = context;
        return builder;
    }

    public SdkBuilder enterpriseCode(String code) {
        enterpriseCode = code;
        return this;
    }

    public SdkBuilder clientId(String id) {
        clientId = id;
        return this;
    }

    public SdkBuilder apiType(ApiType type) {
        apiType = type;
        return this;
    }
}
