package app.device;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Various IO utility functions.
 */
@Deprecated
public final class IoUtils {
    /**
     * Closes 'closeable', ignoring any checked exceptions. Does nothing
     * if 'closeable' is null.
     */
    public static void closeQuietly(BufferedReader closeable) {
        if (closeable != null) {
            try {
                // Only IOException is swallowed; unchecked exceptions from close() still reach the
                // caller.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
