package com.velravik.sdk.platform.result.v5.userlogin;

import com.velravik.sdk.platform.cache.UserCache;

/** Stand-in for the cloud-camera SDK: the answer to a login. */
public class UserLoginResult {
    private final UserCache.User user;

    public UserLoginResult(UserCache.User user) {
        this.user = user;
    }
}
