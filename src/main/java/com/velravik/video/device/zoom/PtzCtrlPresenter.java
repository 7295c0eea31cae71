package com.velravik.video.device.zoom;

/** Pan-tilt-zoom commands of a live view. */
public interface PtzCtrlPresenter {
}
