/*
 * Process-wide singleton that starts and stops a two-way audio path. Playback uses an AudioTrack
 * whose thread is fed from a shared queue of 80-sample short buffers. Capture uses an AudioRecord
 * whose thread sends audio to a device. An optional Apm is handed to each thread when it starts,
 * so initApm must run before the start methods for processing to apply. Each start method does
 * nothing while its thread is live, and each stop method clears the thread so a later start builds
 * a new one.
 */
package com.fenvaren.ddp;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.velravik.player.content.RecordCallback;
import com.velravik.sdk.platform.entity.device.Device;

/**
 * 播放和录制控制
 */
public class AudioControlManager {

    private static final int QUEUE_SIZE = 30;

    private AudioRecord mAudioRecord;
    private AudioRecordThread mAudioRecordThread;

    private AudioTrack mAudioTrack;
    private AudioTrackThread mAudioTrackThread;
    private Apm mApm;

    /**
     * Static, but assigned in the private constructor, which runs once, for sManager.
     */
    private static SyncQueue<short[]> sQueue;

    private static AudioControlManager sManager = new AudioControlManager();

    private AudioControlManager() {
        // Pre-fills the queue with 30 buffers of 80 shorts, the same frame length
        // AudioRecordThread reads per loop.
        sQueue = new SyncQueue<>(QUEUE_SIZE);
        for (int i = 0; i < QUEUE_SIZE; i++) {
            short[] audioData = new short[80];
            sQueue.consumerPut(audioData);
        }
    }

    public static AudioControlManager get() {
        return sManager;
    }

    public AudioTrackThread getThread(){
        return mAudioTrackThread;
    }

    public void startAudioTrack(int sampleRateInHz, int channelConfig, int audioFormat) {
        // Guards against a second playback thread; stopAudioTrack clears the field so that
        // playback can be restarted.
        if (mAudioTrackThread != null && !mAudioTrackThread.isInterrupted()) {
            return;
        }

        int bufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, sampleRateInHz, channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM);
        // The release before the throw frees the native resources of a track that failed to
        // initialize; the caller gets an IllegalStateException.
        if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            mAudioTrack.release();
            throw new IllegalStateException("uninitialized AudioTrack.");
        }

        mAudioTrackThread = new AudioTrackThread(mAudioTrack, sQueue);
        // Passes the current mApm, which is null if initApm was never called or closeApm has run.
        mAudioTrackThread.setApm(mApm);
        mAudioTrack.play();
        mAudioTrackThread.startWork();
    }

    public void stopAudioTrack() {
        if (mAudioTrackThread != null) {
            mAudioTrackThread.stopWork();
            mAudioTrackThread = null;
        }
        // Runs after the playback thread is stopped, so the queue is reset with no consumer
        // attached.
        sQueue.reset();
    }

    public void startAudioRecord(Device device, int sampleRateInHz, int channelConfig, int audioFormat) {
        if (mAudioRecordThread != null && !mAudioRecordThread.isInterrupted()) {
            return;
        }

        //取最小缓冲区的两倍
        int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat)*2;

        // getMinBufferSize returns a negative error code for unsupported parameters; doubled, the
        // value is still negative and is clamped to 0 here. Example: a 640-byte minimum becomes
        // 1280.
        if (bufferSize < 0)
            bufferSize = 0;
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRateInHz, channelConfig, audioFormat, bufferSize);
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            mAudioRecord.release();
            throw new IllegalStateException("uninitialized AudioRecord.");
        }

        mAudioRecordThread = new AudioRecordThread(mAudioRecord);
        // The device must be set before startWork, because the thread fixes its data code from the
        // device and reads it when the run loop begins.
        mAudioRecordThread.setDevice(device);
        mAudioRecordThread.setApm(mApm);
        mAudioRecord.startRecording();
        mAudioRecordThread.startWork();
    }

    public void stopAudioRecord() {
        if (mAudioRecordThread != null) {
            mAudioRecordThread.stopWork();
            mAudioRecordThread = null;
        }
    }

    public void setRecordCallback(RecordCallback recordCallback) {
        // Reaches only a thread that is already running. A callback set before startAudioRecord,
        // or before a restart, is not carried to the new thread.
        if (mAudioRecordThread != null) {
            mAudioRecordThread.setRecordCallback(recordCallback);
        }
    }

    public void setSilence(boolean isSilence) {
        // Has no effect before the first startAudioTrack has created a track.
        if (mAudioTrack != null) {
            if (isSilence) {
                mAudioTrack.setStereoVolume(0, 0);
            } else {
                mAudioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
            }
        }
    }

    public SyncQueue<short[]> getQueue() {
        return sQueue;
    }

    public void initApm(Context context) {
        /**回音消除相关*/
        mApm = new Apm(context, true, true, false, false, false, true, true);

        // If the processor reports itself disabled, none of the settings below are applied. The
        // instance is still kept and handed to threads, and the record thread checks apmEnabled on
        // every frame.
        if(!mApm.apmEnabled())
            return;

        // HighPass FILTER
        mApm.HighPassFilter(true);
        //回音消除
        mApm.AECMSetSuppressionLevel(Apm.AECM_RoutingMode.Speakerphone);
        mApm.AECM(true);
        //噪声抑制
        mApm.NSSetLevel(Apm.NS_Level.High);
        mApm.NS(true);

        //自动增益控制
        mApm.AGCSetAnalogLevelLimits(0, 255);
        mApm.AGCSetMode(Apm.AGC_Mode.FixedDigital);
        mApm.AGCSetTargetLevelDbfs(6);
        mApm.AGCSetcompressionGainDb(11);
        mApm.AGCEnableLimiter(true);
        mApm.AGC(true);

        // VAD
        mApm.VADSetLikeHood(Apm.VAD_Likelihood.LowLikelihood);
        mApm.VAD(true);
    }

    public void closeApm(){
        // A record thread that is already running keeps the Apm it was given at start; clearing
        // this field affects only threads started later.
        if(mApm != null){
            mApm.close();
            mApm = null;
        }
    }

}
