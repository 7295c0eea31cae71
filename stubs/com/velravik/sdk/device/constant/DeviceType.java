package com.velravik.sdk.device.constant;

/** Stand-in for the cloud-camera SDK's device constants. */
public enum DeviceType {
    IPC, NVR, DVR, FISH_EYE, FISH_EYE_EXTERNAL
}
