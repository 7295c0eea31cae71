package com.velravik.sdk.device.constant;

/** Stand-in for the cloud-camera SDK's device constants. */
public enum DataType {
    VIDEO_DATA, AUDIO_DATA
}
