// Stand-in for CameraX's LifecycleCamera: the device's one back camera that bindToLifecycle returns; its zoom is kept in a ZoomState clamped to 1..8.
package androidx.camera.lifecycle;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.ZoomState;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

public final class LifecycleCamera implements Camera {
    static final float MIN_ZOOM_RATIO = 1.0f;
    static final float MAX_ZOOM_RATIO = 8.0f;

    private final MutableLiveData<ZoomState> zoomState = new MutableLiveData<>(zoom(MIN_ZOOM_RATIO));

    private final CameraControl cameraControl = new CameraControl() {
        @Override
        public ListenableFuture<Void> setZoomRatio(float ratio) {
            // Clamps the ratio into 1..8 and always succeeds; CameraX instead fails the future
            // with IllegalArgumentException for an out-of-range ratio and leaves the zoom
            // unchanged.
            zoomState.setValue(zoom(Math.max(MIN_ZOOM_RATIO, Math.min(ratio, MAX_ZOOM_RATIO))));
            return Futures.immediateFuture(null);
        }
    };

    private final CameraInfo cameraInfo = new CameraInfo() {
        @Override
        public LiveData<ZoomState> getZoomState() {
            return zoomState;
        }
    };

    LifecycleCamera() {
    }

    @Override
    public CameraControl getCameraControl() {
        return cameraControl;
    }

    @Override
    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    private static ZoomState zoom(final float ratio) {
        return new ZoomState() {
            @Override
            public float getZoomRatio() {
                return ratio;
            }

            @Override
            public float getMaxZoomRatio() {
                return MAX_ZOOM_RATIO;
            }

            @Override
            public float getMinZoomRatio() {
                return MIN_ZOOM_RATIO;
            }
        };
    }
}
