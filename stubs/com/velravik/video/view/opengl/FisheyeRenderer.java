package com.velravik.video.view.opengl;

/** Stand-in for the app's fisheye video renderer (not rebuilt). */
public class FisheyeRenderer extends VelravikRenderer {
    public FisheyeRenderer(VelravikGlSurfaceView view) { super(view); }
}
