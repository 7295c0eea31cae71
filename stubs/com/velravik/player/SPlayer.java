package com.velravik.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velravik.player.content.UniqueId;
import com.velravik.player.listener.MediaState;
import com.velravik.player.listener.OnMediaStateChangedListener;
import com.velravik.player.window.ScreenType;
import com.velravik.sdk.device.SdkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the video player SDK's player view (no camera stream or decoder can be had). It
 * plays a camera that SdkManager serves online, reports OFFLINE for one served offline and
 * START_FAIL for one it does not serve, and reports every state to its listener.
 */
public class SPlayer extends FrameLayout {
    private OnMediaStateChangedListener listener;
    private UniqueId uniqueId;
    private String deviceId;
    private ScreenType screenType = ScreenType.One;
    private boolean videoRunning, audioRunning, recording;

    public SPlayer(Context context) {
        super(context);
    }

    public SPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void integrate(UniqueId uniqueId) {
        this.uniqueId = uniqueId;
        this.deviceId = uniqueId.getId();
    }

    public void setOnMediaStateChangedListener(OnMediaStateChangedListener listener) {
        this.listener = listener;
    }

    public void setScreenType(ScreenType screenType) {
        this.screenType = screenType;
    }

    public void prepare(String deviceId) {
        this.deviceId = deviceId;
        if (uniqueId == null) {
            uniqueId = new UniqueId.DeviceId(deviceId);
        }
    }

    public boolean isVideoRunning() {
        return videoRunning;
    }

    public boolean isAudioRunning() {
        return audioRunning;
    }

    public boolean isRecording() {
        return recording;
    }

    public MediaState startVideo() {
        Boolean online = SdkManager.get().isCameraOnline(deviceId);
        MediaState state = online == null ? MediaState.START_FAIL : online ? MediaState.RUNNING : MediaState.OFFLINE;
        videoRunning = state == MediaState.RUNNING;
        if (listener != null) {
            listener.OnVideoStateChanged(uniqueId, state);
        }
        return state;
    }

    public MediaState stopVideo() {
        stopAudio();
        stopRecord();
        videoRunning = false;
        if (listener != null) {
            listener.OnVideoStateChanged(uniqueId, MediaState.STOPPED);
        }
        return MediaState.STOPPED;
    }

    public MediaState startAudio() {
        audioRunning = videoRunning;
        return report(audioRunning ? MediaState.STARTED : MediaState.FAILED, false);
    }

    public MediaState stopAudio() {
        if (!audioRunning) {
            return MediaState.STOPPED;
        }
        audioRunning = false;
        return report(MediaState.STOPPED, false);
    }

    public MediaState startRecord() {
        recording = videoRunning;
        return report(recording ? MediaState.STARTED : MediaState.FAILED, true);
    }

    public MediaState stopRecord() {
        if (!recording) {
            return MediaState.STOPPED;
        }
        recording = false;
        return report(MediaState.STOPPED, true);
    }

    /** Saves what the window shows as a JPEG under the app's pictures folder; null when not playing. */
    public String capture() {
        String path = null;
        if (videoRunning) {
            File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File file = new File(dir, deviceId + "_" + System.currentTimeMillis() + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                path = file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.OnCaptureStateChanged(uniqueId, path != null ? MediaState.STARTED : MediaState.FAILED);
        }
        return path;
    }

    /** Sizes the window to width and width / ratio. */
    public void resize(int width, float ratio) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = (int) (width / ratio);
            setLayoutParams(params);
        }
    }

    public void release() {
        if (videoRunning) {
            stopVideo();
        }
    }

    private MediaState report(MediaState state, boolean record) {
        if (listener != null) {
            if (record) {
                listener.OnVideoRecordStateChanged(uniqueId, state);
            } else {
                listener.OnAudioStateChanged(uniqueId, state);
            }
        }
        return state;
    }
}
