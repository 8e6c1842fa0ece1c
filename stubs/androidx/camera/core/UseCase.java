// Stand-in for CameraX's UseCase: the common type of Preview and ImageAnalysis that ProcessCameraProvider binds.
package androidx.camera.core;

public abstract class UseCase {
}
