/*
 * Timer task that starts PermissionInfoActivity and finishes the given SplashActivity. The Intent
 * is built from the static SplashActivity.instance, while the held activity starts it and is then
 * finished.
 */
package app.scan;

import android.content.Intent;

import com.eldazo.scanner.controller.PermissionInfoActivity;
import com.eldazo.scanner.controller.SplashActivity;

import java.util.TimerTask;

/**
 * 스플래시 → 권한 안내 화면 이동 타이머.
 */
public final class SplashToPermissionTask extends TimerTask {
    public final SplashActivity activity;

    public SplashToPermissionTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(SplashActivity.instance, PermissionInfoActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
