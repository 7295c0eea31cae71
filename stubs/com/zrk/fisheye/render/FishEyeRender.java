package com.zrk.fisheye.render;

/** Stand-in for the fisheye rendering library: the camera types and display scenes it names. */
public class FishEyeRender {
    public enum CameraType { TYPE_100W, TYPE_130W }
    public enum DisplayScene { DOME_HORIZONTAL, WALL }
}
