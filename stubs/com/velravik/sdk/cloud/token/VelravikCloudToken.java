package com.velravik.sdk.cloud.token;

import com.velravik.sdk.platform.entity.cloud.UserCloudToken;

import rx.Observable;

/**
 * Stand-in for the cloud-camera SDK's storage-token service: issues the token given by the system
 * property velravik.cloudToken ("keyId,secret,token,expireTime"); without it the Observable errors.
 */
public class VelravikCloudToken {
    public static VelravikCloudToken newInstance() {
        return new VelravikCloudToken();
    }

    public Observable<UserCloudToken> getDeviceCloudToken() {
        String setting = System.getProperty("velravik.cloudToken");
        if (setting == null) {
            return Observable.error(new IllegalStateException("no cloud token issued"));
        }
        String[] p = setting.split(",", 4);
        return Observable.just(new UserCloudToken(p[0], p[1], p[2], p[3]));
    }
}
