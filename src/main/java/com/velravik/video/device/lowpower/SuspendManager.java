package com.velravik.video.device.lowpower;

import com.velravik.sdk.platform.constant.device.SuspendLevel;
import com.velravik.sdk.platform.entity.device.Device;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Sleep state of low-power cameras, one manager a device: suspend puts a camera to sleep, and
 * startTime puts it to sleep after SUSPEND_DELAY unless stopTime comes first.
 */
public class SuspendManager {
    private static final long SUSPEND_DELAY = 60 * 1000;
    private static final Map<String, SuspendManager> MANAGERS = new HashMap<>();

    private Timer timer;
    private SuspendLevel suspendLevel;

    public static synchronized SuspendManager getInstance(String deviceId) {
        SuspendManager manager = MANAGERS.get(deviceId);
        if (manager == null) {
            manager = new SuspendManager();
            MANAGERS.put(deviceId, manager);
        }
        return manager;
    }

    public static void suspend(Device device, SuspendLevel level) {
        getInstance(device.getDeviceId()).suspendLevel = level;
    }

    /** The level the camera sleeps at, or null while it is awake. */
    public SuspendLevel getSuspendLevel() {
        return suspendLevel;
    }

    public synchronized void startTime() {
        stopTime();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                suspendLevel = SuspendLevel.SUSPEND;
            }
        }, SUSPEND_DELAY);
    }

    /** Cancels a pending sleep; a playing camera is awake. */
    public synchronized void stopTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        suspendLevel = null;
    }
}
