// Stand-in for CameraX's CameraFilter: the type a CameraSelector is built from (the stand-in camera is the one back camera).
package androidx.camera.core;

public interface CameraFilter {
}
