package com.velravik.video.device.constant;

/** What a live view plays. */
public enum VideoDataType {
    ONLINE_IPC, ONLINE_NVR, IPC_HUB, GARAGE, DOORBELL
}
