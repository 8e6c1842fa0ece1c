// Stand-in for CameraX's ImageProxy: one camera image with its width, height and Y, U, V planes.
package androidx.camera.core;

import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable {
    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();

    @Override
    void close();

    interface PlaneProxy {
        ByteBuffer getBuffer();

        int getRowStride();

        int getPixelStride();
    }
}
