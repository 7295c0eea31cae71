package com.velravik.sdk.platform.constant.user;

/** Stand-in for the cloud-camera SDK's constants. */
public enum UserType {
    PHONE, EMAIL
}
