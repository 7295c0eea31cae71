package com.velravik.sdk.platform.entity.cloud;

public class UserCloudToken {
    public String getCloudKeyId() { return null; }
    public String getCloudKeySecret() { return null; }
    public String getCloudToken() { return null; }
    public String getCloudExpireTime() { return null; }
}
