package app.callbacks;

import androidx.camera.core.Camera;

import app.detector.CameraBinder;

import com.eldazo.scanner.controller.IncomingScanCameraActivity;

/**
 * Keeps the camera that CameraBinder bound on the incoming scan screen, with its control and info.
 */
public final class CameraCallbacks implements CameraBinder.CameraCallback {

    public final int kind;     // 8: IncomingScanCameraActivity
    public final IncomingScanCameraActivity activity;

    public CameraCallbacks(int kind, IncomingScanCameraActivity activity) {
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
