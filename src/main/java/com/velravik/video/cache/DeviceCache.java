package com.velravik.video.cache;

import com.velravik.sdk.platform.entity.device.Device;

import java.util.HashSet;
import java.util.Set;

/**
 * The devices the video screens opened. Each is handed on to the SDK's platform cache, where the
 * player and the fisheye helpers read it; release takes them out again.
 */
public class DeviceCache {
    private static final DeviceCache INSTANCE = new DeviceCache();
    private final Set<String> deviceIds = new HashSet<>();

    public static DeviceCache getInstance() {
        return INSTANCE;
    }

    public synchronized void updateDevice(Device device) {
        deviceIds.add(device.getDeviceId());
        com.velravik.sdk.platform.cache.DeviceCache.getInstance().updateDevice(device);
    }

    public synchronized void release() {
        for (String deviceId : deviceIds) {
            com.velravik.sdk.platform.cache.DeviceCache.getInstance().removeDevice(deviceId);
        }
        deviceIds.clear();
    }
}
