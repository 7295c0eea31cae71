package com.brinovio.lib;

/**
 * Relay through which the render SDK reports a calibration's success or failure to whoever
 * registered for it.
 */
public class BrinovioCallback {
    private static final BrinovioCallback instance = new BrinovioCallback();
    private volatile BrinovioAutoCalibrateCallback autoCalibrateCallback;

    public static BrinovioCallback getInstance() {
        return instance;
    }

    public void setAutoCalibrateCallback(BrinovioAutoCalibrateCallback callback) {
        autoCalibrateCallback = callback;
    }

    public BrinovioAutoCalibrateCallback getAutoCalibrateCallback() {
        return autoCalibrateCallback;
    }
}
