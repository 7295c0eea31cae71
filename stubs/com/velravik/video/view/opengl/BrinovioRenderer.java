package com.velravik.video.view.opengl;

public class BrinovioRenderer extends VelravikRenderer {
    public BrinovioRenderer(VelravikGlSurfaceView view) { }
    public void bindGlSurfaceView(VelravikGlSurfaceView view) { }
}
