package com.velravik.sdk.utils.device;

import com.velravik.sdk.platform.constant.device.Feature;
import com.velravik.sdk.platform.entity.device.Device;

/** Stand-in for the cloud-camera SDK: feature checks on a device. */
public class DeviceFeatureHelper {
    public static boolean isSuspend(Device device) {
        return device != null && device.getFeatures().contains(Feature.SUPPORT_SUSPEND);
    }
}
