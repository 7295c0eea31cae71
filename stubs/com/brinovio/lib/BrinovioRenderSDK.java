package com.brinovio.lib;

import java.util.concurrent.atomic.AtomicInteger;

/** Stand-in for the native fisheye render library's auto-calibration entry points; it counts what it is handed. */
public class BrinovioRenderSDK {
    private static final BrinovioRenderSDK instance = new BrinovioRenderSDK();
    /** Calibration runs begun and ended, and the video frames handed in. */
    public final AtomicInteger begun = new AtomicInteger(), terminated = new AtomicInteger(), frames = new AtomicInteger();

    public static BrinovioRenderSDK getInstace() {
        return instance;
    }

    public void renderBeginAutoCalibrate() {
        begun.incrementAndGet();
    }

    public void renderAutoCalibrateTeminateProcess() {
        terminated.incrementAndGet();
    }

    public void renderEpAutoCalibrateTransData(byte[] data, int width, int height) {
        frames.incrementAndGet();
    }
}
