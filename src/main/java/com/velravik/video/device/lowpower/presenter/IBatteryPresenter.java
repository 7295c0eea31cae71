package com.velravik.video.device.lowpower.presenter;

/** Follows the live view's life for a low-power camera. */
public interface IBatteryPresenter {
    void onResume();

    void onPause();

    void release();
}
