package com.velravik.player.content;

/** Stand-in for the video player SDK: receives each recorded audio frame. */
public interface RecordCallback {
    void onRead(byte[] data, int length);
}
