package com.velravik.video.view.opengl;

/** Stand-in for the Brinovio fisheye renderer (not rebuilt): binding makes it the view's renderer. */
public class BrinovioRenderer extends VelravikRenderer {
    public BrinovioRenderer(VelravikGlSurfaceView view) { super(view); }

    public void bindGlSurfaceView(VelravikGlSurfaceView view) { view.setRenderer(this); }
}
