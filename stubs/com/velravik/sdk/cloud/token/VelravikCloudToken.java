package com.velravik.sdk.cloud.token;

import com.velravik.sdk.platform.entity.cloud.UserCloudToken;

import rx.Observable;

public class VelravikCloudToken {
    public static VelravikCloudToken newInstance() { return null; }
    public Observable<UserCloudToken> getDeviceCloudToken() { return null; }
}
