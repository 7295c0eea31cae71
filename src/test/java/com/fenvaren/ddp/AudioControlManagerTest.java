/*
 * Robolectric tests of AudioControlManager's talk path. Recorded PCM is packed into packets that
 * are sent to a device through SdkManager, an optional gain scales each sample, and queued frames
 * are played on an AudioTrack that can be muted. The recorder's source and the track's output are
 * Robolectric hooks, so each test sets exact samples and reads back exact bytes.
 */
package com.fenvaren.ddp;

import static android.media.AudioFormat.*;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import android.media.AudioRecord;
import android.media.AudioTrack;

import com.velravik.sdk.device.SdkManager;
import com.velravik.sdk.device.SdkManager.SentMedia;
import com.velravik.sdk.device.constant.DataCode;
import com.velravik.sdk.platform.entity.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AudioControlManagerTest {
    private final AudioControlManager m = AudioControlManager.get();
    /**
     * Every AudioRecord the source provider is read from, used to prove that only one recorder was
     * made.
     */
    private final Set<AudioRecord> records = ConcurrentHashMap.newKeySet();

    /**
     * Sample i is (from + i) * 131 cast to short, so large values wrap: with from 0, i = 300 gives
     * 39300, stored as -26236.
     */
    private static short[] samples(int from, int n) {
        short[] s = new short[n];
        for (int i = 0; i < n; i++) s[i] = (short) ((from + i) * 131);
        return s;
    }

    /**
     * Packs samples little-endian, two bytes each, the byte layout the sent packets and the played
     * data are compared in.
     */
    private static byte[] le(short[] s) {
        byte[] b = new byte[s.length * 2];
        ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(s);
        return b;
    }

    // Records frames to a camera, starting twice; returns what it got.
    private List<SentMedia> talk(DataCode code, int frames) throws Exception {
        Device cam = new Device();
        cam.setDeviceId("TALK");
        cam.getAudioRecordExtendData().setDataCode(code);
        CountDownLatch done = new CountDownLatch(1);
        AtomicInteger next = new AtomicInteger();
        // Clears the SDK's sent-media list so that only this run's packets are returned.
        SdkManager.get().command().getSentMedia().clear();
        // Read number f fills the buffer with samples starting at f * size. Once the given number
        // of frames has been read it returns 0 and opens the latch.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                records.add(record);
                int f = next.getAndIncrement();
                if (f >= frames) {
                    done.countDown();
                    return 0;
                }
                System.arraycopy(samples(f * size, size), 0, data, offset, size);
                return size;
            }
        });
        m.startAudioRecord(cam, 8000, CHANNEL_IN_MONO, ENCODING_PCM_16BIT);
        m.startAudioRecord(cam, 8000, CHANNEL_IN_MONO, ENCODING_PCM_16BIT);
        assertTrue(done.await(5, SECONDS));
        m.stopAudioRecord();
        return SdkManager.get().command().getSentMedia();
    }

    @Test
    public void talkSendsFourFramesPerPacket() throws Exception {
        // 320 frames of 80 samples make 80 packets of 320 samples each, with packet p holding
        // samples p * 320 onward.
        List<SentMedia> sent = talk(DataCode.PCM, 320);
        assertEquals(80, sent.size());
        for (int p = 0; p < 80; p++) {
            assertEquals(DataCode.PCM, sent.get(p).dataCode);
            assertArrayEquals(le(samples(p * 320, 320)), sent.get(p).bytes);
        }
        // The second start was ignored; the recorder was released.
        assertEquals(1, records.size());
        // stopAudioRecord released the only recorder.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, records.iterator().next().getState());
    }

    @Test
    public void gainDoublesAndClampsEachSample() throws Exception {
        AudioRecordThread.setGainLevel(2);
        SentMedia sent = talk(DataCode.PCM_NOT_CONVERT_G711A, 4).get(0);
        // Resets the static gain state so that later tests send unscaled samples.
        AudioRecordThread.audioGainLevel = 1;
        ReflectionHelpers.setStaticField(AudioRecordThread.class, "isAudioGain", false);
        assertEquals(DataCode.PCM_NOT_CONVERT_G711A, sent.dataCode);
        short[] plain = samples(0, 320), gained = new short[320];
        // Each sample is doubled and then clamped: i = 200 gives 26200 * 2 = 52400, clamped to
        // 32767.
        for (int i = 0; i < 320; i++) gained[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, plain[i] * 2));
        assertArrayEquals(le(gained), sent.bytes);
    }

    @Test
    public void playbackWritesQueuedFramesAndMutes() throws Exception {
        // stop empties the queue; this is never played.
        m.getQueue().consumerPut(new short[80]);
        m.stopAudioTrack();
        List<byte[]> written = new ArrayList<>();
        AudioTrack[] track = new AudioTrack[1];
        CountDownLatch three = new CountDownLatch(3);
        // Keeps each chunk written to the track and the track itself, counting down to three
        // writes.
        ShadowAudioTrack.addAudioDataListener((t, data, format) -> {
            written.add(data);
            track[0] = t;
            three.countDown();
        });
        m.startAudioTrack(8000, CHANNEL_OUT_MONO, ENCODING_PCM_16BIT);
        for (int f = 0; f < 3; f++) m.getQueue().consumerPut(samples(f * 80, 80));
        assertTrue(three.await(5, SECONDS));
        for (int f = 0; f < 3; f++) assertArrayEquals(le(samples(f * 80, 80)), written.get(f));
        m.setSilence(true);
        // Silence sets the track's left volume to 0; turning it off restores the maximum volume.
        assertEquals((Float) 0f, ReflectionHelpers.getField(track[0], "mLeftVolume"));
        m.setSilence(false);
        assertEquals((Float) AudioTrack.getMaxVolume(), ReflectionHelpers.getField(track[0], "mLeftVolume"));
        m.stopAudioTrack();
        // stopAudioTrack clears the playback thread and releases the track.
        assertNull(m.getThread());
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track[0].getState());
    }
}
