package app.detector;

import android.util.Log;

import androidx.camera.core.e_2;
import androidx.camera.core.l_2;
import androidx.lifecycle.k_2;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

import u.g_2;
import u.p_2;

import w.m0;

/**
 * Waits for the camera provider, builds a preview and an image analysis use case, and binds both
 * to the lifecycle owner.
 */
public final class CameraBinder implements Runnable {
    public final CameraCallback callback;
    public final ExecutorService executor;
    public final BackgroundImageDetector detector;
    public final l_2.d surfaceProvider;
    public final k_2 lifecycleOwner;
    public final h6.b_2<androidx.camera.lifecycle.d> cameraProviderFuture;
    public final String TAG = CameraBinder.class.getSimpleName();

    public interface CameraCallback {
        void onCameraBound(g_2 camera);
    }

    public CameraBinder
            (
                    k_2 lifecycleOwner,
                    z.b_2 cameraProviderFuture,
                    ExecutorService executor,
                    BackgroundImageDetector detector,
                    l_2.d surfaceProvider,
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
            // get() blocks until the future completes; a failed or interrupted wait lands in the
            // outer catch.
            androidx.camera.lifecycle.d cameraProvider = cameraProviderFuture.get();
            l_2 preview = new l_2
              .b_2()
                .c();
            preview.A(surfaceProvider);
            e_2.c_2 analysisBuilder = new e_2
                  .c_2();
            analysisBuilder.a.G(m0 .C, 1);
            analysisBuilder.a.G(m0 .z, 0);
            e_2 imageAnalysis = analysisBuilder.c();
            // Every analyzed image goes through one FrameAnalyzer on executor, and all of them
            // feed the same detector.
            imageAnalysis.z(executor, new FrameAnalyzer(detector));
            p_2 cameraSelector = p_2.c;
            try
              {
                cameraProvider.c();
                callback.onCameraBound(
                        cameraProvider.a(
                                lifecycleOwner,
                                cameraSelector,
                                preview,
                                imageAnalysis
                        )
                );
              }
            catch (Exception stInstance) {
                // getLocalizedMessage() can be null, so toString() is logged in that case. A
                // failed bind skips the callback.
                Log.e(
                        TAG,
                        stInstance.getLocalizedMessage() != null ?
                                stInstance.getLocalizedMessage() :
                                stInstance.toString()
                );
            }
          }
        catch (ExecutionException | InterruptedException e) {
            // A provider failure is only printed, and onCameraBound is never called.
            e.printStackTrace();
        }
      } /* end run */

      } /* end CameraBinder */
