package com.velravik.player.listener;

/** Stand-in for the video player SDK: the states a player reports. */
public enum MediaState {
    RUNNING, START_FAIL, STOP_FAIL, TIME_OUT, DIS_CONNECTED, OTHER_ERROR, OFFLINE, STARTED, FAILED, STOPPED
}
