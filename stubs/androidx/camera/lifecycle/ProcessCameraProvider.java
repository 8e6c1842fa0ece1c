// Stand-in for CameraX's ProcessCameraProvider: the phone's one back camera. Binding records the use cases per
// LifecycleOwner (dropped when the owner is destroyed); deliverFrame plays the camera, handing a Y/U/V frame to the
// bound ImageAnalysis's analyzer.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final LifecycleCamera camera = new LifecycleCamera();
    // use case -> the owner it is bound to, in the order they were bound
    private final LinkedHashMap<UseCase, LifecycleOwner> boundUseCases = new LinkedHashMap<>();

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    public Camera bindToLifecycle(final LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        synchronized (boundUseCases) {
            if (!boundUseCases.containsValue(lifecycleOwner)) {
                lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            unbindOwner(lifecycleOwner);
                            source.getLifecycle().removeObserver(this);
                        }
                    }
                });
            }
            for (UseCase useCase : useCases) {
                boundUseCases.remove(useCase);
                boundUseCases.put(useCase, lifecycleOwner);
            }
        }
        return camera;
    }

    public boolean isBound(UseCase useCase) {
        synchronized (boundUseCases) {
            return boundUseCases.containsKey(useCase);
        }
    }

    public void unbindAll() {
        synchronized (boundUseCases) {
            boundUseCases.clear();
        }
    }

    /** Not CameraX API: the use cases bound now, in the order they were bound. */
    public List<UseCase> getBoundUseCases() {
        synchronized (boundUseCases) {
            return new ArrayList<>(boundUseCases.keySet());
        }
    }

    private void unbindOwner(LifecycleOwner lifecycleOwner) {
        synchronized (boundUseCases) {
            Iterator<Map.Entry<UseCase, LifecycleOwner>> it = boundUseCases.entrySet().iterator();
            while (it.hasNext()) {
                if (it.next().getValue() == lifecycleOwner) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Not CameraX API: the phone's camera takes one picture. The frame (a Y plane of height rows of yRowStride bytes,
     * then the U and V planes, whose rows are chromaRowStride bytes apart and their samples chromaPixelStride) goes,
     * as an ImageProxy, to the analyzer of the ImageAnalysis bound last whose owner is started, on that analyzer's
     * executor. Returns false when no such analysis is bound (the frame is lost, as a camera's
     * frames are when nobody analyses them).
     */
    public static boolean deliverFrame(byte[] y, byte[] u, byte[] v, int width, int height,
                                       int yRowStride, int chromaRowStride, int chromaPixelStride) {
        List<Map.Entry<UseCase, LifecycleOwner>> bound;
        synchronized (INSTANCE.boundUseCases) {
            bound = new ArrayList<>(INSTANCE.boundUseCases.entrySet());
        }
        for (int i = bound.size() - 1; i >= 0; i--) {
            UseCase useCase = bound.get(i).getKey();
            if (useCase instanceof ImageAnalysis
                    && bound.get(i).getValue().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return ((ImageAnalysis) useCase).analyzeFrame(new FrameImage(width, height,
                        new int[][]{{yRowStride, 1}, {chromaRowStride, chromaPixelStride}, {chromaRowStride, chromaPixelStride}}, y, u, v));
            }
        }
        return false;
    }

    private static final class FrameImage implements ImageProxy {
        private final int width, height;
        private final PlaneProxy[] planes;

        FrameImage(int width, int height, int[][] strides, byte[]... planeBytes) {
            this.width = width;
            this.height = height;
            planes = new PlaneProxy[planeBytes.length];
            for (int i = 0; i < planeBytes.length; i++) {
                final ByteBuffer buffer = ByteBuffer.wrap(planeBytes[i].clone());
                final int rowStride = strides[i][0], pixelStride = strides[i][1];
                planes[i] = new PlaneProxy() {
                    @Override
                    public ByteBuffer getBuffer() {
                        return buffer;
                    }

                    @Override
                    public int getRowStride() {
                        return rowStride;
                    }

                    @Override
                    public int getPixelStride() {
                        return pixelStride;
                    }
                };
            }
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public PlaneProxy[] getPlanes() {
            return planes;
        }

        @Override
        public void close() {
        }
    }
}
