package app.clicks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.eldazo.scanner.controller.IncomingScanCameraActivity;
import com.eldazo.scanner.controller.ScanGuideActivity;

/**
 * Button clicks of the app guide and the incoming scan screen. The kind decides how the activity
 * is cast.
 */
public final class ClickActions implements View.OnClickListener {

    public final Activity activity;   // kind==1 --> AppGuideActivity // kind==2 --> IncomingScanCameraActivity
    public final int kind;     // 1: app guide scan and skip buttons // 2: incoming scan back button

    public ClickActions(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1: {
                // Opens the scan guide as the main screen's camera button does, and closes the guide.
                Intent intent = new Intent(activity, ScanGuideActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("scanUIType", "P");
                activity.startActivity(intent);
                activity.finish();
                break;
            }
            default: ((IncomingScanCameraActivity) activity).showCloseDialog(); break;
        }
    }
}
