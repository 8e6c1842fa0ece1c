package app.detector;

import androidx.camera.core.e_2;
import androidx.camera.core.j_2;

import u.z0_2;

/**
 * Copies each camera image into a Frame and hands it to the detector.
 */
public final class FrameAnalyzer implements e_2.a_2
{
     @Override
    public final void a
      (
        z0_2 image
      )
      {
        byte[] imageBytes;
        {
          int width = image.s, height = image.t;
          j_2.a_2[] planes = image.i();
          java.nio.ByteBuffer yBuffer =
            ((androidx.camera.core.a_2.a_3)planes[0]).a();
          java.nio.ByteBuffer uBuffer =
            ((androidx.camera.core.a_2.a_3)planes[1]).a();
          java.nio.ByteBuffer vBuffer =
            ((androidx.camera.core.a_2.a_3)planes[2]).a();
          int ySize = yBuffer.remaining();
          int uSize = uBuffer.remaining();
          int vSize = vBuffer.remaining();
          // The planes are packed back to back as Y, U, V; lumaSize = ySize marks where the U
          // bytes begin.
          imageBytes = new byte[ySize + uSize + vSize];
          yBuffer.get(imageBytes, 0, ySize);
          uBuffer.get(imageBytes, ySize, uSize);
          vBuffer.get(imageBytes, ySize + uSize, vSize);
          // Closed only after all three buffers are copied; the plane buffers are not read after
          // this.
          image.close();
          // Replaces any frame the detector has not picked up yet, so only the newest frame is
          // kept.
          detector.pendingFrame = new BackgroundImageDetector.Frame
            (
              /*lumaSize = */ ySize,
              /*width = */ width,
              /*height = */height,
              /*bytes = */imageBytes
            );
        }
      } /* end a */

     @Override
    public final void b()
      {
        /* nothing to do */
      } /* end b */

    public FrameAnalyzer(BackgroundImageDetector detector) {
        this.detector = detector;
    }

    public final BackgroundImageDetector detector;
} /* end FrameAnalyzer */
