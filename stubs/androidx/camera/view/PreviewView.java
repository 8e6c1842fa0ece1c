// Stand-in for CameraX's PreviewView: a FrameLayout (inflatable from a layout) that gives the Preview its SurfaceProvider; nothing is drawn.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

public final class PreviewView extends FrameLayout {
    /**
     * Serves no surface, so nothing is shown; CameraX's PreviewView gives the camera a Surface to
     * draw into.
     */
    private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider() {
    };
    private ImplementationMode implementationMode = ImplementationMode.PERFORMANCE;

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    public void setImplementationMode(ImplementationMode implementationMode) {
        this.implementationMode = implementationMode;
    }

    public ImplementationMode getImplementationMode() {
        return implementationMode;
    }

    public enum ImplementationMode {
        PERFORMANCE,
        COMPATIBLE
    }
}
