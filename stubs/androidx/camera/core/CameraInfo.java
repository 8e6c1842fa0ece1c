// Stand-in for CameraX's CameraInfo: the bound camera's zoom state.
package androidx.camera.core;

import androidx.lifecycle.LiveData;

public interface CameraInfo {
    LiveData<ZoomState> getZoomState();
}
