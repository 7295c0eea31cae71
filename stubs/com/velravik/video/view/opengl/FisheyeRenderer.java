package com.velravik.video.view.opengl;

public class FisheyeRenderer extends VelravikRenderer {
    public FisheyeRenderer(VelravikGlSurfaceView view) { }
}
