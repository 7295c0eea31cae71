/*
 * Declares how a live view drives its player: setup and the device to show, start and stop of each
 * media stream, snapshot and recording, resizing and final release.
 */
package com.velravik.video.device.presenter;

import com.velravik.player.window.ScreenType;

/** Drives a live view's player. */
public interface IVideoPresenter {
    void initPlay(int width, float ratio, ScreenType screenType);

    void setData(String deviceId);

    void prepare();

    void startVideo();

    void stopVideo();

    void startAudio();

    void stopAudio();

    void startTalk();

    void stopTalk();

    void capture();

    void clickRecord();

    void clickTalk();

    void clickAudio();

    void resize(int width, float ratio);

    void release();
}
