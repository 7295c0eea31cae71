package com.velravik.sdk.platform.cache;

import com.velravik.sdk.platform.entity.device.Device;

import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the cloud-camera SDK's device cache: devices by id. */
public class DeviceCache {
    private static final DeviceCache INSTANCE = new DeviceCache();
    private final ConcurrentHashMap<String, Device> devices = new ConcurrentHashMap<>();

    public static DeviceCache getInstance() {
        return INSTANCE;
    }

    public Device getDevice(String deviceId) {
        return deviceId == null ? null : devices.get(deviceId);
    }

    public void updateDevice(Device device) {
        devices.put(device.getDeviceId(), device);
    }

    public void removeDevice(String deviceId) {
        devices.remove(deviceId);
    }
}
