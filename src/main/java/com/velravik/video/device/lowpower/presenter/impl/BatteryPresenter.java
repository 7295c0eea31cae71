/*
 * Holds one foreground flag for a live view: resume sets it, pause clears it, and release clears
 * it and drops the view.
 */
package com.velravik.video.device.lowpower.presenter.impl;

import com.velravik.video.device.lowpower.presenter.IBatteryPresenter;
import com.velravik.video.device.view.ILivePlayView;

/** Keeps whether the live view is in the foreground, until released. */
public class BatteryPresenter implements IBatteryPresenter {
    private ILivePlayView view;
    private boolean resumed;

    public BatteryPresenter(ILivePlayView view) {
        this.view = view;
    }

    @Override
    public void onResume() {
        // Once release has nulled the view, a later resume leaves the flag false.
        resumed = view != null;
    }

    @Override
    public void onPause() {
        resumed = false;
    }

    @Override
    public void release() {
        resumed = false;
        view = null;
    }
}
