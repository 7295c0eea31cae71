/*
 * Capture thread for the talk path. It reads 80-sample frames from an AudioRecord and, when Apm is
 * enabled, processes each one and drops frames without voice. It packs the kept frames
 * little-endian into 160-byte frames and sends every four of them as one 640-byte AvData packet
 * through SdkManager. Each kept frame also goes to an optional RecordCallback. The loop ends when
 * stopWork clears the flag or a read comes back short, and the thread then releases the
 * AudioRecord it owns.
 */
package com.fenvaren.ddp;

import android.media.AudioRecord;
import android.os.Process;

import com.velravik.player.content.RecordCallback;
import com.velravik.sdk.device.SdkManager;
import com.velravik.sdk.device.bean.AvData;
import com.velravik.sdk.device.constant.DataCode;
import com.velravik.sdk.device.constant.DataType;
import com.velravik.sdk.device.service.request.SendMediaDataRequest;
import com.velravik.sdk.platform.entity.device.Device;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioRecordThread extends Thread {

    public static double audioGainLevel = 1; //设置音量放大比例
    /**
     * Static, so setGainLevel affects every instance; nothing in this class sets it back to false.
     */
    private static boolean isAudioGain =false; //判断是否音量增强 true-是  false-否


    private AudioRecord mAudioRecord;
    private volatile boolean mRunning;

    private DataCode mDataCode = DataCode.PCM;
    private Device mDevice;

    private RecordCallback mRecordCallback;
    private Apm mApm;

    public AudioRecordThread(AudioRecord audioRecord) {
        mAudioRecord = audioRecord;
    }

    public static void setGainLevel(double d){
        isAudioGain = true;
        audioGainLevel = d;
    }

    public void setRecordCallback(RecordCallback recordCallback) {
        mRecordCallback = recordCallback;
    }

    public void setDevice(Device device) {
        mDevice = device;
        // The data code is fixed when the device is set, and run copies it into the AvData once,
        // so this must happen before startWork.
        if (device != null && device.getAudioRecordExtendData().getDataCode() == DataCode.PCM_NOT_CONVERT_G711A) {
            mDataCode = DataCode.PCM_NOT_CONVERT_G711A;
        }
    }

    public void setApm(Apm apm) {
        mApm = apm;
    }

    public void startWork() {
        mRunning = true;
        start();
    }

    public void stopWork() {
        mRunning = false;
        try {
            // Blocks until run exits and the AudioRecord is released. An interrupt during the wait
            // returns early, without that guarantee.
            join();
        } catch (InterruptedException e) {
            // ignored.
        }
    }

    @Override
    public void run() {
        // Thread priority applies to the calling thread, which is why it is set inside run rather
        // than in the constructor.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

        short[] shortAudioData = new short[80];
        byte[] byteAudioData = new byte[160];
        ByteBuffer byteBuffer = ByteBuffer.wrap(byteAudioData);
        byte[] mergeAudioData = new byte[640];
        int index = 0;
        AvData avData = new AvData();
        avData.setData_type(DataType.AUDIO_DATA);
        avData.setData_code(mDataCode);
        avData.setCh_no(1);
        SendMediaDataRequest request = new SendMediaDataRequest();
        while (mRunning) {
            int count = mAudioRecord.read(shortAudioData, 0, shortAudioData.length);
            if (count == shortAudioData.length) {
                if (mApm != null && mApm.apmEnabled()) {
                    /**调用回音消除相关*/
                    mApm.SetStreamDelay(500);
                    mApm.ProcessCaptureStream(shortAudioData, 0);
                    if (!mApm.VADHasVoice()) {
                        // Frames judged silent are skipped before packing, so they are neither
                        // counted toward a packet nor passed to the callback.
                        continue;
                    }
                }

                // asShortBuffer makes a view from position 0 each time, so every frame overwrites
                // bytes 0 to 159 of byteAudioData.
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(shortAudioData);
                System.arraycopy(byteAudioData, 0, mergeAudioData, 160 * index, 160);
                // index counts the frames already copied. Frames land at offsets 0, 160, 320 and
                // 480, and the fourth (index 3) triggers the send and resets index.
                if (index < 3) {
                    index++;
                } else {
                    if(isAudioGain){//音量增强
                        // Gain produces a new array only for the sent packet; the callback below
                        // still receives the unscaled frame.
                        avData.setData(audioGain(audioGainLevel,mergeAudioData)); //按比例增益
                    }else{
                        avData.setData(mergeAudioData);
                    }
                    avData.setSize(mergeAudioData.length);
                    request.setData(avData);
                    //发送给设备，实现语音对讲
                    SdkManager.get().command().sendMediaDataDirect(mDevice.getCmdDeviceInfo(true), request);
                    index = 0;
                }

                if (mRecordCallback != null) {
                    // The same array is reused on every loop, so a callback that keeps the data
                    // must copy it.
                    mRecordCallback.onRead(byteAudioData, byteAudioData.length);
                }
            } else {
                // A short read, or a negative error code, ends the loop.
                mRunning = false;
            }
        }
        mAudioRecord.release();
    }

    //音量按比例调整 percentage增益比例，arr为16位小端PCM，每两个字节一个采样
    private byte[] audioGain (double percentage, byte[] arr) {
        // 调整音量
        //循环大小
        int n = arr.length;
        //定义新数组
        byte[] arr2 = new byte[arr.length];
        // Each sample is rebuilt from its low and high bytes, scaled, truncated toward zero and
        // clamped to 16 bits. Example: bytes 0x10,0x27 give 10000; times 1.5 that is 15000,
        // written back as 0x98,0x3A. A sample of 30000 times 1.5 gives 45000, which is clamped to
        // 32767.
        for(int i = 0;i<n;i+=2){
            //乘以增益比例
            int m = (int) ( (short) ((arr[i] & 0xFF) | (arr[i + 1] << 8)) * percentage);
            //当计算后音量越界的处理
            if(m <= Short.MIN_VALUE){
                m = Short.MIN_VALUE;
            }else if(m >= Short.MAX_VALUE){
                m = Short.MAX_VALUE;
            }
            arr2[i] = (byte) m;
            arr2[i + 1] = (byte) (m >> 8);
        }
        return arr2;
    }

}
