package app.web;

import android.content.Intent;
import android.net.Uri;

import com.eldazo.scanner.controller.SplashActivity;

/**
 * Positive-button listener shared by the JS alert dialog and the splash screen.
 */
public final class ConfirmOrOpenUrlListener implements android.content.DialogInterface.OnClickListener {

    public final int kind;     // 0: onJsAlert // 1: SplashActivity
    public final Object target;   // kind==0 --> JsResult // kind==1 --> SplashActivity

    public ConfirmOrOpenUrlListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        // Kind 0 releases a blocked alert(); any other kind expects a SplashActivity payload.
        switch (kind) {
            case 0: ((android.webkit.JsResult) target).confirm(); break;
            default: {
                SplashActivity activity = (SplashActivity) target;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(activity.downloadUrl));
                activity.startActivity(intent);
                // The splash screen closes after handing downloadUrl to an external viewer, so back
                // does not return to it.
                activity.finish();
                break;
            }
        }
    }
}
