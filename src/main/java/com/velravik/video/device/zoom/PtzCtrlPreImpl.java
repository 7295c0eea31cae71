package com.velravik.video.device.zoom;

/** Pan-tilt-zoom commands that report to their view. */
public class PtzCtrlPreImpl implements PtzCtrlPresenter {
    private final PtzCtrlView view;

    public PtzCtrlPreImpl(PtzCtrlView view) {
        this.view = view;
    }
}
