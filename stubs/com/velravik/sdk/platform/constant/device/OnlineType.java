package com.velravik.sdk.platform.constant.device;

/** Stand-in for the cloud-camera SDK's constants. */
public enum OnlineType {
    ONLINE, OFFLINE
}
