// Stand-in for the native watermark detector (com.coop.wm.detector): Init gives a handle, Detect finds no watermark (0), Destroy releases the handle.
package com.coop.wm.detector;

import java.util.concurrent.atomic.AtomicLong;

public final class WatermarkDetector {
    private static final AtomicLong nextHandle = new AtomicLong(1);

    private WatermarkDetector() {
    }

    public static long Init() {
        return nextHandle.getAndIncrement();
    }

    public static long Detect(long handle, byte[] bytes, int lumaSize, int width, int height, int limit) {
        return 0;
    }

    public static void Destroy(long handle) {
    }
}
