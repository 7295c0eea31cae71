/*
 * GLSurfaceView that owns one VelravikRenderer, chosen by init from a ShowMode, and forwards
 * device type, pan, bound and fish-eye orientation calls to it. An init overload must run before
 * any forwarding method, since mRenderer stays null until then. The surface callback is only
 * stored and returned here.
 */
package com.velravik.video.view.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.video.sdk.player.ShowMode;
import com.zrk.fisheye.render.FishEyeRender;

public class VelravikGlSurfaceView extends GLSurfaceView {

	private VelravikRenderer mRenderer;
	private GlSurfaceCallback callback;
	private ShowMode mShowMode;
	private DeviceType mDevType;

	public VelravikGlSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Requests an OpenGL ES 2.0 context, which GLSurfaceView needs before init calls
		// setRenderer.
		setEGLContextClientVersion(2);
		
	}
	
	public VelravikGlSurfaceView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
    }
	
	public void setDeviceType(DeviceType type){
		mDevType = type;
		mRenderer.setDeviceType(type);
	}
	
	public DeviceType getDeviceType(){
		return mDevType;
	}

	public void setSurfaceCallBack(GlSurfaceCallback callback){
		this.callback = callback; 
	}
	
	public GlSurfaceCallback getSurfaceCallBack(){
		return callback;
	}
	
	public void forceFresh(){
		mRenderer.forceRender();
	}
	public void changeRenderSize(float left, float right, float top, float bottom) {
		mRenderer.changeRenderSize(left, right, top, bottom);
	}

	public void changeRenderBoundBy(float x, float y) {
		mRenderer.changeRenderBoundBy(x, y);
	}

	public void changeRenderRoundTo(float x, float y) {
		mRenderer.changeRenderRoundTo(x, y);
	}

	public int getTransX() {
		return mRenderer.getTransX();
	}

	public int getTransY() {
		return mRenderer.getTransY();
	}

	public float getBoundX() {
		return mRenderer.getBoundX();
	}

	public float getBoundY() {
		return mRenderer.getBoundY();
	}

	public void init(ShowMode mode) {
		mShowMode = mode;
		// init renderer
		if (mShowMode == ShowMode.NORMAL) {
			mRenderer = new VelravikNormalRenderer(this);
			setRenderer(mRenderer);
			setRenderMode(RENDERMODE_WHEN_DIRTY);
		} else if (mShowMode == ShowMode.BRINOVIO_FISHEYE) {
			// This renderer is bound to the view rather than passed to setRenderer here.
			mRenderer = new BrinovioRenderer(this);
			((BrinovioRenderer) mRenderer).bindGlSurfaceView(this);
		} else if (mShowMode == ShowMode.FISHEYE) {
			mRenderer = new FisheyeRenderer(this);
			// No render mode is set, so GLSurfaceView keeps its default continuous rendering. A
			// ShowMode not matched above leaves mRenderer unset.
			setRenderer(mRenderer);
		}
	}
	
	public ShowMode getShowMode(){
		return mShowMode;
	}
	
	/**
	 * Sets up the same renderer as ShowMode.NORMAL but leaves mShowMode unchanged, so orientation
	 * calls stay gated by any earlier mode.
	 */
	public void init() {
		mRenderer = new VelravikNormalRenderer(this);
		setRenderer(mRenderer);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}
	

	public VelravikRenderer getRenderer(){
		return mRenderer;
	}

	public void setFishEyeOrientation(FishEyeRender.DisplayScene state){
		if(mShowMode == ShowMode.FISHEYE){
			mRenderer.setFishEyeOrientation(state);
		}
	}
	
	/**
	 * Outside FISHEYE mode the renderer is not asked, and DOME_HORIZONTAL is returned as a fixed
	 * default.
	 */
	public FishEyeRender.DisplayScene getFishEyeOrientation(){
		if(mShowMode == ShowMode.FISHEYE){
			return mRenderer.getFishEyeOrientation();
		}else{
			return FishEyeRender.DisplayScene.DOME_HORIZONTAL;
		}
	}
}
