package com.velravik.player.listener;

import com.velravik.player.content.UniqueId;

/** Stand-in for the video player SDK: state changes of a player window. */
public interface OnMediaStateChangedListener {
    void OnVideoStateChanged(UniqueId uniqueId, MediaState state);

    void OnAudioStateChanged(UniqueId uniqueId, MediaState state);

    void OnTalkStateChanged(UniqueId uniqueId, MediaState state);

    void OnCaptureStateChanged(UniqueId uniqueId, MediaState state);

    void OnVideoRecordStateChanged(UniqueId uniqueId, MediaState state);
}
