package com.obvetro.danalib.ui.activity;

/**
 * 播放状态枚举类
 */
public enum PlayerStatus {
    /**
     * Order fixes each ordinal value, so reordering changes ordinal() and compareTo results.
     */
    IDLE, // 可播放状态
    LOADING, // 正在加载缓存状态
    SUCCESS, // 加载成功状态
    STOPPING, // 暂停状态
    FAILED, // 加载失败状态
    EXCEPTION, // 有异常状态
    FINISH //播放完成状态
}
