package com.velravik.video.view.opengl;

import android.opengl.GLSurfaceView;

import com.velravik.sdk.device.constant.DeviceType;
import com.zrk.fisheye.render.FishEyeRender;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class VelravikRenderer implements GLSurfaceView.Renderer {
    public void setDeviceType(DeviceType type) { }
    public void forceRender() { }
    public void changeRenderSize(float left, float right, float top, float bottom) { }
    public void changeRenderBoundBy(float x, float y) { }
    public void changeRenderRoundTo(float x, float y) { }
    public int getTransX() { return 0; }
    public int getTransY() { return 0; }
    public float getBoundX() { return 0; }
    public float getBoundY() { return 0; }
    public void setFishEyeOrientation(FishEyeRender.DisplayScene scene) { }
    public FishEyeRender.DisplayScene getFishEyeOrientation() { return null; }
    @Override public void onSurfaceCreated(GL10 gl, EGLConfig config) { }
    @Override public void onSurfaceChanged(GL10 gl, int width, int height) { }
    @Override public void onDrawFrame(GL10 gl) { }
}
