/*
 * Shows a scan guide that opens ScanCameraActivity by itself after 3000 ms, unless the user leaves
 * or taps the OK area first. A tap cancels the timer and checks the camera and fine location
 * permissions. If either is denied, it shows a dialog whose OK requests both with code 999;
 * otherwise it opens the camera screen at once. The timer is scheduled in onResume and cancelled
 * in onPause, and onDestroy cancels the task. The back key and the back button both finish the
 * screen.
 */
package com.eldazo.scanner.controller;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.eldazo.exocobio.overseadist.R;

import java.util.Timer;
import java.util.TimerTask;

import app.feedback.CommonUtil;

public class ScanGuideActivity extends Activity {
    /**
     * Requested together from the OK-tap dialog with code 999.
     */
    public final String[] permissions = new String[] {
        Manifest.permission.CAMERA,
        Manifest.permission.ACCESS_FINE_LOCATION
    };

    public ScanGuideActivity self = this;

    /**
     * Both are replaced on every resume; the tap handler nulls guideTimer, so further taps do
     * nothing until the next resume.
     */
    public TimerTask guideTask = null;
    public Timer guideTimer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scan_guide);

        // Cleared on every creation of the guide.
        CommonUtil.putBooleanPref(self,"setGuide", false);

        ImageButton backButton = findViewById(R.id.btnMenuBack);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling the task stops a pending launch even if its timer thread is still alive.
        if(guideTask != null) { guideTask.cancel(); }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen drops the pending launch and ends its timer thread; onResume schedules
        // a new one.
        if(guideTimer != null) { guideTimer.cancel(); }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes at once, with no dialog.
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Scheduled on every resume and cancelled on pause. After 3000 ms it opens the camera
        // screen from the timer thread and finishes this one.
        guideTask = new TimerTask() {
            public void run() {
                Intent intent = new Intent(ScanGuideActivity.this, ScanCameraActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        };
        guideTimer = new Timer();
        guideTimer.schedule(guideTask, 3000);

        LinearLayout expOkBtn = findViewById(R.id.expOkBtn);
        // Raised above its sibling views so it receives taps.
        expOkBtn.bringToFront();

        expOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null timer means a tap was already handled since the last resume.
                if(guideTimer != null) {
                    guideTimer.cancel();
                    guideTimer = null;

                    boolean permissioncheck = false;

                    // checkSelfPermission returns only granted or denied, so this branch needs
                    // both camera and fine location granted.
                    if(ContextCompat.checkSelfPermission(self, Manifest.permission.CAMERA) != PackageManager.PERMISSION_DENIED &&
                            ContextCompat.checkSelfPermission(self, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED) {
                        Log.e("percheck:", "true");
                        permissioncheck = true;
                    }
                    else {
                        Log.e("percheck:", "false");
                        permissioncheck = false;
                    }

                    if(!permissioncheck) {
                        // 권한이 없으므로 다시 권한 팝업을 요청합니다.
                        new AlertDialog.Builder(self)
                            .setCancelable(false)
                            .setTitle(R.string.prompt_title)
                            .setMessage(R.string.tfit_check_authority)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Asks for camera and fine location together.
                                    ActivityCompat.requestPermissions(ScanGuideActivity.this, permissions, 999);
                                }
                            })
                            .create()
                            .show();
                    } else {
                        // Both granted: opens the camera screen at once, the same launch the timer
                        // would have made.
                        Intent intent = new Intent(self, ScanCameraActivity.class);

                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }
}
