// Stand-in for the Hikvision video player SDK: one player, live play into a view and voice talk.
package com.hikvision.open.hikvideoplayer;

import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceView;

import java.util.Arrays;

public class HikVideoPlayer {
    /** No view to draw into was bound before play. */
    private static final int ERROR_NO_VIEW = 1;
    /** The URL is empty or not an rtsp/rtmp/http(s) URL with a host. */
    private static final int ERROR_BAD_URL = 2;

    private SurfaceView view;
    private HikVideoPlayerCallback playCallback;
    private HikVideoPlayerCallback talkCallback;

    public void setSurfaceView(SurfaceView view) {
        this.view = view;
    }

    public void startRealPlay(String uri, HikVideoPlayerCallback callback) {
        int error = view == null ? ERROR_NO_VIEW : isStreamUrl(uri) ? 0 : ERROR_BAD_URL;
        playCallback = error == 0 ? callback : null;
        callback.onPlayerStatus(error == 0 ? HikVideoPlayerCallback.Status.SUCCESS
                : HikVideoPlayerCallback.Status.FAILED, error);
    }

    public void stopPlay() {
        finish(playCallback);
        playCallback = null;
    }

    public void startVoiceTalk(String url, HikVideoPlayerCallback callback) {
        int error = isStreamUrl(url) ? 0 : ERROR_BAD_URL;
        talkCallback = error == 0 ? callback : null;
        callback.onPlayerStatus(error == 0 ? HikVideoPlayerCallback.Status.SUCCESS
                : HikVideoPlayerCallback.Status.FAILED, error);
    }

    public void stopVoiceTalk() {
        finish(talkCallback);
        talkCallback = null;
    }

    private static void finish(HikVideoPlayerCallback callback) {
        if (callback != null) {
            callback.onPlayerStatus(HikVideoPlayerCallback.Status.FINISH, 0);
        }
    }

    private static boolean isStreamUrl(String url) {
        Uri uri = Uri.parse(url == null ? "" : url);
        return uri.getScheme() != null && !TextUtils.isEmpty(uri.getHost())
                && Arrays.asList("rtsp", "rtmp", "http", "https").contains(uri.getScheme().toLowerCase());
    }
}
