package com.fenvaren.ddp;

import android.media.AudioTrack;

public class AudioTrackThread extends Thread {
    public AudioTrackThread(AudioTrack track, SyncQueue<short[]> queue) { }
    public void setApm(Apm apm) { }
    public void startWork() { }
    public void stopWork() { }
}
