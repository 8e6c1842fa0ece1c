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
          // Y is width x height, U and V a quarter of that each, without the row padding and
          // chroma interleaving that the planes' strides carry.
          int ySize = width * height;
          int uSize = (width / 2) * (height / 2);
          int vSize = uSize;
          // The planes are packed back to back as Y, U, V; lumaSize = ySize marks where the U
          // bytes begin.
          imageBytes = new byte[ySize + uSize + vSize];
          copyPlane(planes[0], width, height, imageBytes, 0);
          copyPlane(planes[1], width / 2, height / 2, imageBytes, ySize);
          copyPlane(planes[2], width / 2, height / 2, imageBytes, ySize + uSize);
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
      } /* end analyze */

    /** Copies a plane's width x height samples, row by row through its row and pixel strides. */
    public static void copyPlane(ImageProxy.PlaneProxy plane, int width, int height, byte[] out, int offset)
      {
        java.nio.ByteBuffer buffer = plane.getBuffer();
        int start = buffer.position(), rowStride = plane.getRowStride(), pixelStride = plane.getPixelStride();
        for (int row = 0; row < height; row++)
          for (int col = 0; col < width; col++)
            out[offset++] = buffer.get(start + row * rowStride + col * pixelStride);
      }

    public final void b()
      {
        /* nothing to do */
      } /* end b */

    public FrameAnalyzer(BackgroundImageDetector detector) {
        this.detector = detector;
    }

    public final BackgroundImageDetector detector;
} /* end FrameAnalyzer */
