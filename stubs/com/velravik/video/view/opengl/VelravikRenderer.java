package com.velravik.video.view.opengl;

import android.opengl.GLSurfaceView;

import com.velravik.sdk.device.constant.DeviceType;
import com.zrk.fisheye.render.FishEyeRender;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Stand-in for the app's video renderers (not rebuilt): draws nothing, keeps what it is handed. */
public abstract class VelravikRenderer implements GLSurfaceView.Renderer {
    private final VelravikGlSurfaceView mView;
    private DeviceType mDeviceType;
    // The render area in GL coordinates; the bound moves the picture within it.
    private float mLeft = -1, mRight = 1, mTop = 1, mBottom = -1;
    private float mBoundX, mBoundY;
    private FishEyeRender.DisplayScene mScene = FishEyeRender.DisplayScene.DOME_HORIZONTAL;

    VelravikRenderer(VelravikGlSurfaceView view) { mView = view; }

    public void setDeviceType(DeviceType type) { mDeviceType = type; }
    public DeviceType getDeviceType() { return mDeviceType; }
    public void forceRender() { mView.requestRender(); }

    public void changeRenderSize(float left, float right, float top, float bottom) {
        mLeft = left;
        mRight = right;
        mTop = top;
        mBottom = bottom;
    }

    public void changeRenderBoundBy(float x, float y) { changeRenderRoundTo(mBoundX + x, mBoundY + y); }
    public void changeRenderRoundTo(float x, float y) { mBoundX = x; mBoundY = y; }

    /** The bound scaled by half the render area's width and height. */
    public int getTransX() { return Math.round(mBoundX * (mRight - mLeft) / 2); }
    public int getTransY() { return Math.round(mBoundY * (mTop - mBottom) / 2); }
    public float getBoundX() { return mBoundX; }
    public float getBoundY() { return mBoundY; }

    public void setFishEyeOrientation(FishEyeRender.DisplayScene scene) { mScene = scene; }
    public FishEyeRender.DisplayScene getFishEyeOrientation() { return mScene; }

    @Override public void onSurfaceCreated(GL10 gl, EGLConfig config) { }
    @Override public void onSurfaceChanged(GL10 gl, int width, int height) { }
    @Override public void onDrawFrame(GL10 gl) { }
}
