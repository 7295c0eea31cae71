package com.velravik.sdk.device.constant;

/** Stand-in for the cloud-camera SDK's device constants. */
public enum DataCode {
    PCM, PCM_NOT_CONVERT_G711A, G711A
}
