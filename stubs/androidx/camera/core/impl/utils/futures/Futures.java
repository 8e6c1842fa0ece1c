// Stand-in for CameraX's internal Futures utility: immediateFuture, the already completed future the camera stand-ins hand out.
package androidx.camera.core.impl.utils.futures;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class Futures {
    private Futures() {
    }

    public static <V> ListenableFuture<V> immediateFuture(final V value) {
        return new ListenableFuture<V>() {
            @Override
            public void addListener(Runnable listener, Executor executor) {
                executor.execute(listener);
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isDone() {
                return true;
            }

            @Override
            public V get() {
                return value;
            }

            @Override
            public V get(long timeout, TimeUnit unit) {
                return value;
            }
        };
    }
}
