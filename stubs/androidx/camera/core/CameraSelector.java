// Stand-in for CameraX's CameraSelector: the back-camera selector and the Builder that adds camera filters.
package androidx.camera.core;

import androidx.camera.core.impl.LensFacingCameraFilter;

import java.util.LinkedHashSet;

public final class CameraSelector {
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    public static final CameraSelector DEFAULT_BACK_CAMERA =
            new Builder().addCameraFilter(new LensFacingCameraFilter(LENS_FACING_BACK)).build();

    private final LinkedHashSet<CameraFilter> cameraFilterSet;

    CameraSelector(LinkedHashSet<CameraFilter> cameraFilterSet) {
        this.cameraFilterSet = cameraFilterSet;
    }

    public static final class Builder {
        private final LinkedHashSet<CameraFilter> cameraFilterSet = new LinkedHashSet<>();

        public Builder addCameraFilter(CameraFilter cameraFilter) {
            cameraFilterSet.add(cameraFilter);
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector(cameraFilterSet);
        }
    }
}
