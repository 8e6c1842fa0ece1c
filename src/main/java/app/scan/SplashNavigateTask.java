/*
 * Timer task that calls SplashActivity.openNextScreen() when it runs; a Timer runs it on its
 * background thread, not the UI thread.
 */
package app.scan;

import com.eldazo.scanner.controller.SplashActivity;

import java.util.TimerTask;

/**
 * 스플래시 → 다음 화면 이동 타이머.
 */
public final class SplashNavigateTask extends TimerTask {
    public final SplashActivity activity;

    public SplashNavigateTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openNextScreen();
    }
}
