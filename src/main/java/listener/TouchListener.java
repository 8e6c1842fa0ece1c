package listener;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.eldazo.scanner.controller.ScanCameraActivity;

/**
 * Touches on the camera preview of the outgoing scan screen go to its pinch-zoom detector.
 */
public final class TouchListener implements View.OnTouchListener {

    public final int kind;     // 1: ScanCameraActivity preview
    public final ScanCameraActivity activity;

    public TouchListener(int kind, ScanCameraActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return activity.scaleGestureDetector.onTouchEvent(event);
    }
}
