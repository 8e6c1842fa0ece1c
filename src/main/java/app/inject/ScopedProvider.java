/*
 * Memoizing provider: the first get asks the wrapped provider once under a lock and caches the
 * result, and every later get returns the cached object without calling the wrapped provider
 * again.
 */
package app.inject;

public final class ScopedProvider<T> implements Provider<T> {
    /**
     * Holds UNINITIALIZED until the first result is stored; a null result is cached too, since it
     * differs from the sentinel.
     */
    public volatile Object value = UNINITIALIZED;
    public volatile javax.inject.Provider<T> delegate;

    public static final Object UNINITIALIZED = new Object();

    public ScopedProvider(Provider<T> delegate) {
        this.delegate = delegate;
    }

    public static <T> javax.inject.Provider<T> of(Provider<T> delegate) {
        // Already scoped providers are handed back as they are.
        if (delegate instanceof ScopedProvider) {
            return delegate;
        }
        return new ScopedProvider<>(delegate);
    }

    public static void checkRecursion(Object expected, Object actual) {
        boolean wasInitialized = expected != UNINITIALIZED;
        if (wasInitialized && expected != actual) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning "
                            + "different results: "
                            + expected
                            + " & "
                            + actual
                            + ". "
                            + "This is likely due to a circular dependency.");
        }
    }

    @Override
    public final T get() {
        Object result = value;
        // The fast path reads the volatile field without locking; the second read inside the lock
        // stops two threads from both calling the delegate.
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = value;
                if (result == UNINITIALIZED) {
                    result = delegate.get();
                    // If delegate.get() called back into this get on the same thread, the
                    // reentrant lock let the inner call store a value first; the outer result must
                    // be that same object, or this throws.
                    checkRecursion(value, result);
                    value = result;
                    // Null out the reference to the provider. We are never going to need it again,
                    // so we can make it eligible for GC.
                    delegate = null;
                }
            }
        }
        return (T) result;
    }
}
