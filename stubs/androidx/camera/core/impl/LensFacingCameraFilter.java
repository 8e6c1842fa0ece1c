// Stand-in for CameraX's LensFacingCameraFilter: a camera filter for one lens facing (1 = back).
package androidx.camera.core.impl;

import androidx.camera.core.CameraFilter;

public class LensFacingCameraFilter implements CameraFilter {
    private final int lensFacing;

    public LensFacingCameraFilter(int lensFacing) {
        this.lensFacing = lensFacing;
    }
}
