// Stand-in for the Hikvision video player SDK: library set-up and the source of players.
package com.hikvision.open.hikvideoplayer;

public class HikVideoPlayerFactory {
    private static boolean initialized;

    public static void initLib(String appKey, boolean printLog) {
        initialized = true;
    }

    /** A new player; the library must have been set up with initLib first. */
    public static HikVideoPlayer provideHikVideoPlayer() {
        if (!initialized) {
            throw new IllegalStateException("initLib has not been called");
        }
        return new HikVideoPlayer();
    }
}
