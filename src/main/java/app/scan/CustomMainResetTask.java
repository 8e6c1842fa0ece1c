/*
 * Timer task that sets CustomMainActivity's exitPending flag back to false when it runs; a Timer
 * runs it on its own background thread.
 */
package app.scan;

import com.eldazo.scanner.controller.CustomMainActivity;

import java.util.TimerTask;

/**
 * CustomMainActivity 종료 대기 상태 복원용 타이머.
 */
public final class CustomMainResetTask extends TimerTask {
    public final CustomMainActivity activity;

    public CustomMainResetTask(CustomMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitPending = false;
    }
}
