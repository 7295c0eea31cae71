package com.velravik.video.view.opengl;

public class VelravikNormalRenderer extends VelravikRenderer {
    public VelravikNormalRenderer(VelravikGlSurfaceView view) { }
}
