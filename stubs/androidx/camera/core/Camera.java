// Stand-in for CameraX's Camera: what bindToLifecycle returns, giving the camera's control and info.
package androidx.camera.core;

public interface Camera {
    CameraControl getCameraControl();

    CameraInfo getCameraInfo();
}
