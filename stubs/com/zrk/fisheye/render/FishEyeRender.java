package com.zrk.fisheye.render;

public class FishEyeRender {
    public enum CameraType { TYPE_100W, TYPE_130W }
    public enum DisplayScene { DOME_HORIZONTAL }
}
