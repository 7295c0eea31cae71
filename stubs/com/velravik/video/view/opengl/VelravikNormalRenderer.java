package com.velravik.video.view.opengl;

/** Stand-in for the app's plain video renderer (not rebuilt). */
public class VelravikNormalRenderer extends VelravikRenderer {
    public VelravikNormalRenderer(VelravikGlSurfaceView view) { super(view); }
}
