// Stand-in for CameraX's ZoomState: the zoom ratio and the range it is kept in.
package androidx.camera.core;

public interface ZoomState {
    float getZoomRatio();

    float getMaxZoomRatio();

    float getMinZoomRatio();
}
