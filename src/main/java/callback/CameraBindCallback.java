package callback;

import androidx.camera.core.Camera;

import app.detector.CameraBinder;

import com.eldazo.scanner.controller.ScanCameraActivity;

/**
 * Keeps the camera that CameraBinder bound on the outgoing scan screen, with its control and info.
 */
public final class CameraBindCallback implements CameraBinder.CameraCallback {

    public final int kind;     // 14: ScanCameraActivity
    public final ScanCameraActivity activity;

    public CameraBindCallback(int kind, ScanCameraActivity activity) {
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
