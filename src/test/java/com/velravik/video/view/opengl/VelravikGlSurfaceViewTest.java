/*
 * For each ShowMode, builds a VelravikGlSurfaceView, applies the same setters, and checks the
 * renderer class picked for that mode. It also checks the render mode, which is on demand for
 * NORMAL and continuous otherwise, and that the device type reaches the renderer.
 */
package com.velravik.video.view.opengl;

import static android.opengl.GLSurfaceView.*;
import static com.zrk.fisheye.render.FishEyeRender.DisplayScene.*;
import static org.junit.Assert.*;

import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.video.sdk.player.ShowMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VelravikGlSurfaceViewTest {
    @Test
    public void eachModeHandsOnToItsRenderer() {
        // Indexed by ordinal, so the order must match the declaration order of ShowMode.
        Class<?>[] renderers = {VelravikNormalRenderer.class, FisheyeRenderer.class, BrinovioRenderer.class};
        for (ShowMode mode : ShowMode.values()) {
            VelravikGlSurfaceView view = new VelravikGlSurfaceView(RuntimeEnvironment.getApplication());
            view.init(mode);
            view.setDeviceType(DeviceType.FISH_EYE);
            view.changeRenderSize(-2, 2, 2, -2);
            view.changeRenderRoundTo(1f, -1f);
            view.changeRenderBoundBy(0.5f, 0.5f);
            view.forceFresh();
            view.setFishEyeOrientation(WALL);
            VelravikRenderer renderer = view.getRenderer();
            assertEquals(renderers[mode.ordinal()], renderer.getClass());
            assertEquals(mode == ShowMode.NORMAL ? RENDERMODE_WHEN_DIRTY : RENDERMODE_CONTINUOUSLY, view.getRenderMode());
            assertEquals(DeviceType.FISH_EYE, renderer.getDeviceType());
            // The same results follow in every mode: bound (1.5, -0.5) and translation (3, -1),
            // compared with zero tolerance.
            assertArrayEquals(new float[] {1.5f, -0.5f, 3, -1},
                    new float[] {view.getBoundX(), view.getBoundY(), view.getTransX(), view.getTransY()}, 0);
            // Only FISHEYE takes the orientation.
            assertEquals(mode == ShowMode.FISHEYE ? WALL : DOME_HORIZONTAL, renderer.getFishEyeOrientation());
            // The view reports its renderer's orientation, so modes other than FISHEYE report
            // DOME_HORIZONTAL even after WALL is set.
            assertEquals(renderer.getFishEyeOrientation(), view.getFishEyeOrientation());
        }
    }
}
