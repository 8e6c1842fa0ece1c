package app.listeners;

import android.app.AlertDialog;
import android.view.View;

import app.scan.IncomingScanFinishListener;

import com.eldazo.exocobio.overseadist.R;
import com.eldazo.scanner.controller.DismissClickListener;
import com.eldazo.scanner.controller.IncomingScanCameraActivity;

/**
 * Confirm button of the incoming scan screen: with something scanned, asks before handing the
 * scanned boxes back to the page; with nothing scanned it does nothing.
 */
public final class ConfirmClickListener implements View.OnClickListener {

    public final int kind;     // 1: IncomingScanCameraActivity confirm button
    public final IncomingScanCameraActivity activity;

    public ConfirmClickListener(int kind, IncomingScanCameraActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.scannedCount == 0) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.exocoweb_incoming_finish_msg);
        builder.setPositiveButton(R.string.confirm, new IncomingScanFinishListener(activity));
        builder.setNegativeButton(R.string.cancel, new DismissClickListener());
        builder.show();
    }
}
