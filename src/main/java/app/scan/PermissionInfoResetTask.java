/*
 * Timer task that sets PermissionInfoActivity's exitPressed flag back to false when it runs, on
 * the Timer's background thread rather than the UI thread.
 */
package app.scan;

import com.eldazo.scanner.controller.PermissionInfoActivity;

import java.util.TimerTask;

/**
 * PermissionInfoActivity 종료 대기 상태 복원용 타이머.
 */
public final class PermissionInfoResetTask extends TimerTask {
    public final PermissionInfoActivity activity;

    public PermissionInfoResetTask(PermissionInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitPressed = false;
    }
}
