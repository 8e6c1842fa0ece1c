/*
 * Runs watermark and barcode detection on its own thread. The camera side puts the newest frame in
 * pendingFrame, and the loop handles each new frame once: it tries the native WatermarkDetector
 * first and falls back to ZXing when that finds nothing. On a hit the loop stores resultType and
 * resultText, pauses itself and posts a ResultNotifier to the main thread, which reads those two
 * fields. resumeScanning must be called before another result can come, and setting stopped ends
 * the loop and frees the native detector.
 */
package app.detector;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.coop.wm.detector.WatermarkDetector;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public final class BackgroundImageDetector extends Thread
{
  public static final String TAG = BackgroundImageDetector.class.getSimpleName();
  /**
   * Monitor for paused: run waits on it and resumeScanning notifies it.
   */
  public final Object lock = new Object();
  public volatile boolean stopped, paused; // shared with the main thread
  public final Handler handler;
  public interface ResultListener
  {
    void onResult(String resultType, String decodedResult);
  }

  public final ResultListener listener;

  public static final class Frame
  {
      public byte[] bytes;
      public int lumaSize, width, height;

    public Frame(int lumaSize, int width, int height, byte[] bytes)
    {
        this.bytes = bytes;
      this.lumaSize = lumaSize;
      this.width = width;
      this.height = height;
    }
  }

  public MultiFormatReader qrDecoder;

  /**
   * Written by the loop and read by ResultNotifier on the main thread; the loop pauses before
   * posting a hit, so the fields hold still until resumeScanning.
   */
  public String resultType = ""; // Result Type
  public String resultText = ""; // Result Text
    public volatile Frame pendingFrame = null; // written by the analyzer thread, read by this one

  public BackgroundImageDetector
    (
      ResultListener listener
    )
  {
    super("BackgroundImageDetector");
    this.listener = listener;
    stopped = false;
    paused = false;
    // Bound to the main looper, so every listener call posted through it runs on the main thread.
    handler = new Handler(Looper.getMainLooper());
    qrDecoder = new MultiFormatReader();
  } /* end constructor */

    /**
     * Widens every byte of the frame, not only the first lumaSize, to an unsigned int (byte -1
     * becomes 255), then hands them to ZXing at width x height behind a hybrid binarizer.
     */
    public static BinaryBitmap toBinaryBitmap(Frame cameraFrame) {
        int width = cameraFrame.width;
        int height = cameraFrame.height;

        int[] grayData = new int[cameraFrame.bytes.length];
        for (int i = 0; i < cameraFrame.bytes.length; i++) {
            grayData[i] = cameraFrame.bytes[i] & 0xFF; // Convert byte to unsigned int
        }

        RGBLuminanceSource source = new RGBLuminanceSource(width, height, grayData);
        HybridBinarizer binarizer = new HybridBinarizer(source);
        return new BinaryBitmap(binarizer);
    }

    public final void pause() {

    synchronized (lock)
    {
      paused = true;
    } // end synchronized block
    
  }

  /**
   * Clears paused and wakes the loop blocked on lock; this must be called after each result before
   * the next one can be detected.
   */
  public final void resumeScanning()
  {
    synchronized (lock)
    {
      paused = false;
      lock.notify();
    }
  }

  @Override
  public final void run()
  {
    super.run();
    try
      {
        // Native handle used by every Detect call and released by Destroy after the loop.
        long detector = WatermarkDetector.Init();
        Frame lastFrame = null;
        while (!stopped)
        {
            if (paused)
            {
                synchronized (lock) {
                    // wait() must hold the lock monitor or it throws IllegalMonitorStateException;
                    // paused is checked again under it, so a resume() that came first is not lost,
                    // and cleared here so the loop carries on after resume().
                    while (paused) lock.wait();
                    paused = false;
                }
                }
            Frame frame = pendingFrame;
            // An identity check against the last handled frame, so a frame left sitting in
            // pendingFrame is processed only once; every path that finishes a frame, the continue
            // included, records it in lastFrame.
            if (frame != null && lastFrame != frame) {
                if (frame.bytes != null)
                {
                    long t = System.currentTimeMillis();

                    try
                    {
                        // A positive return counts as a watermark hit; zero or less falls through
                        // to barcode decoding.
                        long dotResult = WatermarkDetector.Detect(detector, frame.bytes, frame.lumaSize, frame.width, frame.height, 1000000);


                        if (dotResult > 0)
                        {
                            resultText = dotResult + "";
                            resultType = "DOT";
                        } else {
                            Result qrResult;

                            BinaryBitmap bitmap = toBinaryBitmap(frame);
                            // With the hints cleared, the reader uses its default formats, and
                            // decodeWithState reuses that setup.
                            qrDecoder.setHints(null);
                            qrResult = qrDecoder.decodeWithState(bitmap);

                            String capturedResultText = qrResult.getText();
                            Log.e(TAG,"qrResult format : "+qrResult.getBarcodeFormat().name());

                            // Any other barcode format gives no result type, so the frame is skipped below.
                            if (qrResult.getBarcodeFormat().name().equals("QR_CODE") || qrResult.getBarcodeFormat().name().equals("DATA_MATRIX")) {
                                resultType = "QR";
                            } else {
                                resultType = "";
                                lastFrame = frame;
                            }

                            resultText = capturedResultText;
                        }

                        // no result type: this frame is skipped and detection goes on with the next one
                        if (resultType == null || resultType.isEmpty())
                            continue;
                        // Pausing before the post stops the loop from rewriting resultType and
                        // resultText before the main thread reads them.
                        synchronized (lock)
                        {
                            paused = true;
                        } // end synchronized block
                        handler.post(new ResultNotifier(this, System.currentTimeMillis() - t, frame));
                    }
                    catch (NotFoundException | NullPointerException e)
                    {
                        // NotFoundException means no barcode was found in the frame. The message
                        // goes into a final local for the posted Runnable, and since errors do not
                        // pause the loop, one error is posted for each frame that gives no result.
                        final String errorMessage = e.getLocalizedMessage();
                        resultType = "ERROR";
                        handler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult("ERROR", errorMessage);
                                    }
                                }
                        );
                    }
                    lastFrame = frame;
                }
            }
      } /* end while */
        // Reached once stopped is set and the loop exits.
        WatermarkDetector.Destroy(detector);
      } /* end try */
    catch (final InterruptedException e)
      {
        throw
            new RuntimeException(e);
      } /* end catch */
  } /* end run */

} /* end class */
