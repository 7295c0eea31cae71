package com.velravik.player.window;

/** Stand-in for the video player SDK: how many windows a player shows. */
public enum ScreenType {
    One, Four
}
