package com.velravik.sdk.platform.entity.cloud;

/** Stand-in for the cloud-camera SDK's storage token entity: key id, secret, security token, expiry. */
public class UserCloudToken {
    private final String cloudKeyId;
    private final String cloudKeySecret;
    private final String cloudToken;
    private final String cloudExpireTime;

    public UserCloudToken(String cloudKeyId, String cloudKeySecret, String cloudToken, String cloudExpireTime) {
        this.cloudKeyId = cloudKeyId;
        this.cloudKeySecret = cloudKeySecret;
        this.cloudToken = cloudToken;
        this.cloudExpireTime = cloudExpireTime;
    }

    public String getCloudKeyId() {
        return cloudKeyId;
    }

    public String getCloudKeySecret() {
        return cloudKeySecret;
    }

    public String getCloudToken() {
        return cloudToken;
    }

    public String getCloudExpireTime() {
        return cloudExpireTime;
    }
}
