/*
 * Dialog click listener that restarts the IncomingScanCameraActivity scanner through
 * resumeScanning(), whichever button is pressed, since onClick ignores its dialog and which
 * arguments.
 */
package app.scan;

import android.content.DialogInterface;

import com.eldazo.scanner.controller.IncomingScanCameraActivity;

/**
 * 입고 스캔 초기화 다이얼로그 리스너.
 * scanner.resumeScanning() 호출로 스캔을 다시 시작한다.
 */
public final class IncomingScanResetListener implements DialogInterface.OnClickListener {
    public final IncomingScanCameraActivity activity;

    public IncomingScanResetListener(IncomingScanCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.scanner.resumeScanning();
    }
}
