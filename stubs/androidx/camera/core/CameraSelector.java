// Stand-in for CameraX's CameraSelector: the back-camera selector, or one made of the given camera filters.
package androidx.camera.core;

import androidx.camera.core.impl.LensFacingCameraFilter;

import java.util.LinkedHashSet;

public final class CameraSelector {
    public static final int LENS_FACING_BACK = 1;

    public static final CameraSelector DEFAULT_BACK_CAMERA =
            new CameraSelector(new LinkedHashSet<CameraFilter>(java.util.Collections.singleton(new LensFacingCameraFilter(LENS_FACING_BACK))));

    private final LinkedHashSet<CameraFilter> cameraFilterSet;

    public CameraSelector(LinkedHashSet<CameraFilter> cameraFilterSet) {
        this.cameraFilterSet = cameraFilterSet;
    }
}
