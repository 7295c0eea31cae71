package com.fenvaren.ddp;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Bounded frame queue between the receiver of the camera's audio and the playback thread. When
 * full, the oldest frame is dropped, so playback stays close to live.
 */
public class SyncQueue<T> {
    private final ArrayBlockingQueue<T> mQueue;

    public SyncQueue(int size) {
        mQueue = new ArrayBlockingQueue<>(size);
    }

    public synchronized void consumerPut(T item) {
        while (!mQueue.offer(item)) {
            mQueue.poll();
        }
    }

    /**
     * Waits up to timeoutMs for a frame; null when none came.
     */
    public T take(long timeoutMs) throws InterruptedException {
        return mQueue.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public void reset() {
        mQueue.clear();
    }
}
