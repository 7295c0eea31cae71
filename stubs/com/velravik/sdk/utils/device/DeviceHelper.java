package com.velravik.sdk.utils.device;

import com.velravik.sdk.platform.constant.device.Feature;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.entity.device.Device;

/** Stand-in for the cloud-camera SDK: what kind of device a device is. */
public class DeviceHelper {
    public static boolean isDvrOrNvr(Device device) {
        return device != null && (device.getProductTypes().contains(ProductType.NVR)
                || device.getProductTypes().contains(ProductType.DVR));
    }

    public static boolean isFishDevice(Device device) {
        return device != null && (device.getFeatures().contains(Feature.FISH_EYE) || isFishExternal(device));
    }

    public static boolean isFishExternal(Device device) {
        return device != null && device.getFeatures().contains(Feature.FISH_EYE_EXTERNAL);
    }
}
