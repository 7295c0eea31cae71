package com.fenvaren.ddp;

import android.media.AudioTrack;
import android.os.Process;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Plays the frames of the shared queue through the AudioTrack until stopWork, then releases the
 * track.
 */
public class AudioTrackThread extends Thread {
    private static final long TAKE_TIMEOUT_MS = 100;

    private final AudioTrack mAudioTrack;
    private final SyncQueue<short[]> mQueue;
    private volatile boolean mRunning;
    private Apm mApm;

    public AudioTrackThread(AudioTrack track, SyncQueue<short[]> queue) {
        mAudioTrack = track;
        mQueue = queue;
    }

    public void setApm(Apm apm) {
        mApm = apm;
    }

    public void startWork() {
        mRunning = true;
        start();
    }

    public void stopWork() {
        // The take times out, so run sees mRunning within TAKE_TIMEOUT_MS.
        mRunning = false;
        try {
            join();
        } catch (InterruptedException e) {
            // ignored.
        }
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        while (mRunning) {
            short[] frame;
            try {
                frame = mQueue.take(TAKE_TIMEOUT_MS);
            } catch (InterruptedException e) {
                break;
            }
            if (frame == null) {
                continue;
            }
            // The played frame is the echo reference for the next captured frames.
            if (mApm != null && mApm.apmEnabled()) {
                mApm.ProcessRenderStream(frame, 0);
            }
            byte[] bytes = new byte[frame.length * 2];
            ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(frame);
            mAudioTrack.write(bytes, 0, bytes.length);
        }
        mAudioTrack.stop();
        mAudioTrack.release();
    }
}
