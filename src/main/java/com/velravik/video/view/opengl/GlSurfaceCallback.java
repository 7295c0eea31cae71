/*
 * Declares no methods, so implementing it adds only the type.
 */
package com.velravik.video.view.opengl;

public interface GlSurfaceCallback {
}
