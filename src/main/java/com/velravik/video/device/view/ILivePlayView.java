/*
 * Callbacks through which the presenter shows each result as a MediaState: snapshot with its path,
 * recording with device and path, talk, sound, and video per device.
 */
package com.velravik.video.device.view;

import com.velravik.player.listener.MediaState;

/** What a live view shows of the presenter's work. */
public interface ILivePlayView {
    @Deprecated
    void showCaptureState(MediaState captureState, String filePath);

    void showRecordState(MediaState recordState, String deviceId, String filePath);

    void showTalkState(MediaState talkState);

    void showAudioState(MediaState audioState);

    void showVideoState(String deviceId, MediaState mediaState);
}
