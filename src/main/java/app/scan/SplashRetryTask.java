/*
 * Timer task whose run() calls openNextScreen() on the given SplashActivity, the same action
 * SplashNavigateTask performs.
 */
package app.scan;

import com.eldazo.scanner.controller.SplashActivity;

import java.util.TimerTask;

/**
 * 스플래시 → 다음 화면 이동 타이머.
 */
public final class SplashRetryTask extends TimerTask {
    public final SplashActivity activity;

    public SplashRetryTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openNextScreen();
    }
}
