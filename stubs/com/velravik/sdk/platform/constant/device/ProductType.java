package com.velravik.sdk.platform.constant.device;

/** Stand-in for the cloud-camera SDK's constants. */
public enum ProductType {
    IPC, NVR, DVR, HUB, VISUAL_GARAGE_DOOR, DOORBELL
}
