package com.velravik.video.device.zoom;

/** Told how a pan-tilt-zoom command went. */
public interface PtzCtrlView {
    void ptzCtrlFail();

    void ptzCtrlSucess();
}
