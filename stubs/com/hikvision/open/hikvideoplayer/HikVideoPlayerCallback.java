// Stand-in for the Hikvision video player SDK: how a player reports play and talk status.
package com.hikvision.open.hikvideoplayer;

public interface HikVideoPlayerCallback {
    enum Status {
        SUCCESS, // 已开始
        FAILED, // 开始失败, errorCode 说明原因
        FINISH // 已停止
    }

    void onPlayerStatus(Status status, int errorCode);
}
