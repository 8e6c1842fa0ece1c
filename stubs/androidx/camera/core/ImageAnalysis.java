// Stand-in for CameraX's ImageAnalysis use case: keeps its options and its analyzer; the camera stand-in hands it frames.
package androidx.camera.core;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    private final int targetAspectRatio;
    private final int backpressureStrategy;
    private Executor executor;
    private Analyzer analyzer;

    ImageAnalysis(int targetAspectRatio, int backpressureStrategy) {
        this.targetAspectRatio = targetAspectRatio;
        this.backpressureStrategy = backpressureStrategy;
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public int getBackpressureStrategy() {
        return backpressureStrategy;
    }

    /**
     * Not CameraX API: the camera stand-in (ProcessCameraProvider.deliverFrame) hands a frame here;
     * it reaches the analyzer on the analyzer's executor. False when no analyzer is set.
     */
    public boolean analyzeFrame(final ImageProxy image) {
        final Analyzer target = analyzer;
        if (target == null) {
            return false;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                target.analyze(image);
            }
        });
        return true;
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final class Builder {
        private int targetAspectRatio = AspectRatio.RATIO_4_3;
        private int backpressureStrategy = STRATEGY_KEEP_ONLY_LATEST;

        public Builder setTargetAspectRatio(int aspectRatio) {
            this.targetAspectRatio = aspectRatio;
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            this.backpressureStrategy = strategy;
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(targetAspectRatio, backpressureStrategy);
        }
    }
}
