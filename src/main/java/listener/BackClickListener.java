package listener;

import android.view.View;

import com.eldazo.scanner.controller.ScanCameraActivity;

/**
 * Back button of the outgoing scan screen: asks before closing, as the back key does.
 */
public final class BackClickListener implements View.OnClickListener {

    public final int kind;     // 4: ScanCameraActivity back button
    public final ScanCameraActivity activity;

    public BackClickListener(int kind, ScanCameraActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showCloseDialog();
    }
}
