/*
 * Wraps AudioManager so callers can take or release transient focus on the music stream with one
 * static call, reporting whether the platform granted it.
 */
package com.obvetro.danalib.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio 媒体工具类
 */
public class MediaUtils {
    private MediaUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 申请播放器音频焦点，或者抢夺音频
     *
     * @param context     上下文
     * @param isRequest   是否申请音频
     * @return false表示fail, true表示success
     */
    public static boolean muteAudioFocus(Context context, boolean isRequest) {
        // Both branches pass a null listener, so no focus-change callbacks arrive; true means the
        // result was AUDIOFOCUS_REQUEST_GRANTED.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // 是否申请对当前声音享有管理权限
        return isRequest ?
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED :
                audioManager.abandonAudioFocus(null) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

}
