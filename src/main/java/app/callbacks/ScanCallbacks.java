package app.callbacks;

import androidx.camera.core.Camera;

import app.detector.CameraBinder;

import com.eldazo.scanner.controller.LossScanCameraActivity;

/**
 * Keeps the camera that CameraBinder bound on the loss scan screen, with its control and info.
 */
public final class ScanCallbacks implements CameraBinder.CameraCallback {

    public final int kind;     // 13: LossScanCameraActivity
    public final LossScanCameraActivity activity;

    public ScanCallbacks(int kind, LossScanCameraActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onCameraBound(Camera camera) {
        activity.camera = camera;
        activity.cameraControl = camera.getCameraControl();
        activity.cameraInfo = camera.getCameraInfo();
    }
}
