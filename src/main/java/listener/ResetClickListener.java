package listener;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.eldazo.exocobio.overseadist.R;
import com.eldazo.scanner.controller.ScanCameraActivity;

/**
 * Reset button of the outgoing scan screen: back to nothing scanned, and scanning goes on.
 */
public final class ResetClickListener implements View.OnClickListener {

    public final int kind;     // 2: ScanCameraActivity reset button
    public final ScanCameraActivity activity;
    // The confirm button's background from the layout, put back when the ok style is taken off.
    public final Drawable confirmBackground;

    public ResetClickListener(int kind, ScanCameraActivity activity) {
        this.kind = kind;
        this.activity = activity;
        this.confirmBackground = activity.confirmButton.getBackground();
    }

    @Override
    public final void onClick(View view) {
        activity.scanCount = 0;
        activity.recentCodes.clear();
        activity.pendingCodes.clear();
        activity.countText.setText(activity.scanCount + "");
        activity.countCheckIcon.setImageResource(R.drawable.camera_prod_uncheck);
        activity.confirmButton.setBackground(confirmBackground);
        activity.scanner.resumeScanning();
    }
}
