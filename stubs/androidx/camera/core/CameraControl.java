// Stand-in for CameraX's CameraControl: zoom control of the bound camera.
package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

public interface CameraControl {
    ListenableFuture<Void> setZoomRatio(float ratio);
}
