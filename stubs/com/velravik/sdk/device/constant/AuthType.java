package com.velravik.sdk.device.constant;

/** Stand-in for the cloud-camera SDK's device constants. */
public enum AuthType {
    PASSWORD, TOKEN
}
