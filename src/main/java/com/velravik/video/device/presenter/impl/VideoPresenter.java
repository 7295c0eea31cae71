/*
 * Turns each SPlayer call for one device into a view update. setData must run before prepare and
 * before the video, record and talk calls, because they use the stored device id. Talk runs
 * outside the player through AudioControlManager. The talking flag makes repeated starts and stops
 * do nothing, and release ends any talk before releasing the player.
 */
package com.velravik.video.device.presenter.impl;

import android.media.AudioFormat;

import com.fenvaren.ddp.AudioControlManager;
import com.velravik.player.SPlayer;
import com.velravik.player.listener.MediaState;
import com.velravik.player.window.ScreenType;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.video.device.constant.VideoDataType;
import com.velravik.video.device.presenter.IVideoPresenter;
import com.velravik.video.device.view.ILivePlayView;

/**
 * Drives the SPlayer of one device and reports each state to the view. Talk records the phone's
 * microphone to the device and plays the device's voice through AudioControlManager.
 */
public class VideoPresenter implements IVideoPresenter {
    /**
     * The talk recorder and the playback track both run at 8000 Hz, mono, 16-bit PCM.
     */
    private static final int TALK_SAMPLE_RATE = 8000;

    private final ILivePlayView view;
    private final VideoDataType videoDataType;
    private final SPlayer player;
    private String deviceId;
    /**
     * True only between a startTalk that got through all three starts and the next stopTalk.
     */
    private boolean talking;

    public VideoPresenter(ILivePlayView view, VideoDataType videoDataType, SPlayer player) {
        this.view = view;
        this.videoDataType = videoDataType;
        this.player = player;
    }

    @Override
    public void initPlay(int width, float ratio, ScreenType screenType) {
        player.setScreenType(screenType);
        player.resize(width, ratio);
    }

    @Override
    public void setData(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void prepare() {
        player.prepare(deviceId);
    }

    @Override
    public void startVideo() {
        MediaState state = player.startVideo();
        // The view sees STARTED only when the player reports RUNNING; any other state, null
        // included, is shown as FAILED.
        view.showVideoState(deviceId, state == MediaState.RUNNING ? MediaState.STARTED : MediaState.FAILED);
    }

    @Override
    public void stopVideo() {
        view.showVideoState(deviceId, player.stopVideo());
    }

    @Override
    public void startAudio() {
        view.showAudioState(player.startAudio());
    }

    @Override
    public void stopAudio() {
        view.showAudioState(player.stopAudio());
    }

    @Override
    public void startTalk() {
        if (talking) {
            return;
        }
        AudioControlManager manager = AudioControlManager.get();
        try {
            manager.initApm(player.getContext());
            // The device is looked up in DeviceCache by the stored id, so setData must have run
            // first.
            manager.startAudioRecord(DeviceCache.getInstance().getDevice(deviceId), TALK_SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            manager.startAudioTrack(TALK_SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // Set only after both record and track have started, so after a failed start stopTalk
            // stays a no-op.
            talking = true;
            view.showTalkState(MediaState.STARTED);
        } catch (IllegalStateException e) {
            // Any of the steps may have run before the throw, so record, track and processing are
            // all undone before FAILED is shown.
            manager.stopAudioRecord();
            manager.stopAudioTrack();
            manager.closeApm();
            view.showTalkState(MediaState.FAILED);
        }
    }

    @Override
    public void stopTalk() {
        if (!talking) {
            return;
        }
        AudioControlManager manager = AudioControlManager.get();
        manager.stopAudioRecord();
        manager.stopAudioTrack();
        manager.closeApm();
        talking = false;
        view.showTalkState(MediaState.STOPPED);
    }

    @Override
    public void capture() {
        String path = player.capture();
        // A null path from the player means the snapshot failed.
        view.showCaptureState(path != null ? MediaState.STARTED : MediaState.FAILED, path);
    }

    @Override
    public void clickRecord() {
        // One click stops a running recording or starts one and shows whichever state that call
        // returns; no file path is passed.
        view.showRecordState(player.isRecording() ? player.stopRecord() : player.startRecord(), deviceId, null);
    }

    @Override
    public void clickTalk() {
        if (talking) {
            stopTalk();
        } else {
            startTalk();
        }
    }

    @Override
    public void clickAudio() {
        if (player.isAudioRunning()) {
            stopAudio();
        } else {
            startAudio();
        }
    }

    @Override
    public void resize(int width, float ratio) {
        player.resize(width, ratio);
    }

    @Override
    public void release() {
        stopTalk();
        player.release();
    }
}
