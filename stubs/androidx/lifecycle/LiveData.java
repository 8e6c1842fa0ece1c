// Stand-in for AndroidX Lifecycle's LiveData: holds a value that getValue() reads (observers are not needed here).
package androidx.lifecycle;

public abstract class LiveData<T> {
    private volatile T value;

    public LiveData() {
    }

    public LiveData(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    protected void setValue(T value) {
        this.value = value;
    }
}
