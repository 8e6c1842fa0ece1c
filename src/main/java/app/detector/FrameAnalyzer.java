package app.detector;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

/**
 * Copies each camera image into a Frame and hands it to the detector.
 */
public final class FrameAnalyzer implements ImageAnalysis.Analyzer
{
     @Override
    public final void analyze
      (
        ImageProxy image
      )
      {
        byte[] imageBytes;
        {
          int width = image.getWidth(), height = image.getHeight();
          ImageProxy.PlaneProxy[] planes = image.getPlanes();
          java.nio.ByteBuffer yBuffer =
            planes[0].getBuffer();
          java.nio.ByteBuffer uBuffer =
            planes[1].getBuffer();
          java.nio.ByteBuffer vBuffer =
            planes[2].getBuffer();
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

    public final void b()
      {
        /* nothing to do */
      } /* end b */

    public FrameAnalyzer(BackgroundImageDetector detector) {
        this.detector = detector;
    }

    public final BackgroundImageDetector detector;
} /* end FrameAnalyzer */
