package com.velravik.sdk.platform.constant.cloud;

/** Stand-in for the cloud-camera SDK's cloud record storage types. */
public enum CloudRecordStorageType {
    FILE_STORAGE, OBJECT_STORAGE
}
