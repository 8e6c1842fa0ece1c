package app.scan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.eldazo.scanner.controller.IncomingScanCameraActivity;

/**
 * 입고 스캔 종료 확인 다이얼로그 리스너.
 * 스캔된 코드를 쉼표로 조인해 Intent 로 반환 후 Activity 종료.
 */
public final class IncomingScanFinishListener implements DialogInterface.OnClickListener {
    public final IncomingScanCameraActivity activity;

    public IncomingScanFinishListener(IncomingScanCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Example: pending codes 12 and 15 give "12,15", and an empty set gives an empty string.
        // The order follows the set's iteration order.
        String result = String.join(",", activity.pendingCodes);

        Intent intent = new Intent();
        intent.putExtra("joinedData", result);

        activity.setResult(Activity.RESULT_OK, intent);

        activity.finish();
    }
}
