package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.scan.IncomingScanResetListener;

import com.eldazo.exocobio.overseadist.R;
import com.eldazo.scanner.controller.IncomingScanCameraActivity;

/**
 * Button clicks of the app guide, the incoming scan and the loss scan screens. The kind decides
 * how the activity is cast.
 */
public final class ActivityClickListener implements View.OnClickListener {

    public final int kind;     // 1: app guide close // 2: incoming scan reset // 3: loss scan confirm
    public final Activity activity;   // kind==1 --> AppGuideActivity // kind==2 --> IncomingScanCameraActivity // kind==3 --> LossScanCameraActivity
    // kind==2: the confirm button's background from the layout, put back when the ok style is taken off.
    public final Drawable confirmBackground;

    public ActivityClickListener(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
        this.confirmBackground = kind == 2 ? ((IncomingScanCameraActivity) activity).confirmButton.getBackground() : null;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1: activity.finish(); break;
            case 2: {
                // Back to nothing scanned; the dialog's button resumes scanning.
                IncomingScanCameraActivity incoming = (IncomingScanCameraActivity) activity;
                incoming.scannedCount = 0;
                incoming.scannedCodes.clear();
                incoming.pendingCodes.clear();
                incoming.countText.setText(incoming.scannedCount + "");
                incoming.countCheckImage.setImageResource(R.drawable.camera_prod_uncheck);
                incoming.confirmButton.setBackground(confirmBackground);
                AlertDialog.Builder builder = new AlertDialog.Builder(incoming);
                builder.setMessage(R.string.exocoweb_scan_reset_msg);
                builder.setPositiveButton(R.string.confirm, new IncomingScanResetListener(incoming));
                builder.show();
                break;
            }
            default: {
                // As the back key: the page is told that the loss screen was used, and it closes.
                Intent intent = new Intent();
                intent.putExtra("releaseLoss", "Y");
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
            }
        }
    }
}
