/*
 * Sets up the camera when run. It waits for the camera provider, builds a preview on the given
 * surface provider and a 16:9 image analysis whose FrameAnalyzer feeds frames to the detector on
 * the given executor. It then binds both to the back camera under the lifecycle owner and hands
 * the bound Camera to the callback. Binding failures are only logged, and a failed or interrupted
 * provider future only prints its stack trace.
 */
package app.detector;

import android.util.Log;

import androidx.camera.core.AspectRatio;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

public final class CameraBinder implements Runnable {
    public final CameraCallback callback;
    public final ExecutorService executor;
    public final BackgroundImageDetector detector;
    public final Preview.SurfaceProvider surfaceProvider;
    public final LifecycleOwner lifecycleOwner;
    public final ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    public final String TAG = CameraBinder.class.getSimpleName();

    public interface CameraCallback {
        void onCameraBound(Camera camera);
    }

    public CameraBinder
            (
                    LifecycleOwner lifecycleOwner,
                    ListenableFuture<ProcessCameraProvider> cameraProviderFuture,
                    ExecutorService executor,
                    BackgroundImageDetector detector,
                    Preview.SurfaceProvider surfaceProvider,
                    CameraCallback callback
            )
      {
        this.lifecycleOwner = lifecycleOwner;
        this.cameraProviderFuture = cameraProviderFuture;
        this.executor = executor;
        this.detector = detector;
        this.surfaceProvider = surfaceProvider;
        this.callback = callback;
      } /* end constructor */

     @Override
    public final void run()
      {
        try
          {
            // Blocks until the provider future completes; a failure or interruption lands in the
            // outer catch.
            ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
            Preview preview = new Preview
              .Builder()
                .build();
            preview.setSurfaceProvider(surfaceProvider);
            ImageAnalysis.Builder analysisBuilder = new ImageAnalysis
                  .Builder();
            analysisBuilder.setTargetAspectRatio(AspectRatio.RATIO_16_9);
            // Only the newest frame is delivered while the analyzer is busy and older ones are
            // dropped, which matches the detector reading only the latest pendingFrame.
            analysisBuilder.setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST);
            ImageAnalysis imageAnalysis = analysisBuilder.build();
            // Analysis runs on the given executor, not the main thread.
            imageAnalysis.setAnalyzer(executor, new FrameAnalyzer(detector));
            CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
            try
              {
                // Clears any use cases bound earlier, so that binding this preview and analysis
                // does not clash with a previous binding.
                cameraProvider.unbindAll();
                // The callback runs only when binding succeeds and receives the Camera that the
                // binding returns.
                callback.onCameraBound(
                        cameraProvider.bindToLifecycle(
                                lifecycleOwner,
                                cameraSelector,
                                preview,
                                imageAnalysis
                        )
                );
              }
            catch (Exception e) {
                // Falls back to toString when the exception has no message.
                Log.e(
                        TAG,
                        e.getLocalizedMessage() != null ?
                                e.getLocalizedMessage() :
                                e.toString()
                );
            }
          }
        catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
      } /* end run */

      } /* end CameraBinder */
