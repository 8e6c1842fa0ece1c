/*
 * Walks the user through the camera, fine location and notification permissions one at a time,
 * then opens the next screen. The OK button stores a first-use flag and starts checkPermissions,
 * which requests at most one missing permission per call. Each permission result calls it again,
 * and the shared permissionIndex makes every pass resume after the last item looked at. Once a
 * pass reaches the end without requesting anything, the activity opens WebViewActivity or
 * CustomMainActivity and finishes. Back shows a toast on the first press and kills the process on
 * a later press while exitPressed is still set.
 */
package com.eldazo.scanner.controller;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.eldazo.exocobio.overseadist.R;

import java.util.Timer;

import app.feedback.CommonUtil;

import app.scan.PermissionInfoResetTask;

public class PermissionInfoActivity extends Activity {

    public static final int NO_REQUEST = 0;

    /**
     * Reassigned in onCreate and used as the Context for preferences and the main-screen intent.
     */
    public PermissionInfoActivity self = this;

    /**
     * Set by the first back press; while it stays true, the next back press ends the process.
     */
    public boolean exitPressed = false;

    /**
     * Position in permissions where the next checkPermissions pass starts; it only grows, so each
     * entry is checked at most once per activity instance.
     */
    public int permissionIndex = 0;

    /**
     * Checked in this order; each messageId is the rationale text shown before that permission is
     * requested again.
     */
    public final PermissionItem[] permissions = {
            new PermissionItem(Manifest.permission.CAMERA, R.string.prompt_camera),
            new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, R.string.prompt_location),
            new PermissionItem(Manifest.permission.POST_NOTIFICATIONS, R.string.prompt_alram),
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        self = this;
        // Cleared on every creation of this screen, before the layout is set.
        CommonUtil.putBooleanPref(self, "popupFirst", false);

        setContentView(R.layout.permission_info);

        final Button btnOk = findViewById(R.id.btnPermissionOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored just before the permission pass, whose final step reads this key with a
                // default of true to choose the next screen.
                CommonUtil.putBooleanPref(self, "FirstAppUser", true);
                checkPermissions();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitPressed == false) {
                Toast.makeText(this, R.string.finishApp, Toast.LENGTH_SHORT).show();
                exitPressed = true;
                // PermissionInfoResetTask gets this activity and runs once on a new Timer thread
                // after 2000 ms.
                PermissionInfoResetTask t = new PermissionInfoResetTask(this);
                Timer timer = new Timer();
                timer.schedule(t, 2000);
            } else {
                // Second press: fade out, push the task to the background, then kill this app's
                // own process.
                overridePendingTransition(0, android.R.anim.fade_out);
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            // Back is consumed in both branches, so the default finish never runs.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Scans from permissionIndex and stops at the first permission not granted, requesting it with
     * code 999, through a rationale dialog when the system says one should be shown.
     * permissionIndex also moves past that item, so the next call from onRequestPermissionsResult
     * starts after it whether it was granted or denied. Example: camera granted, location missing
     * → items 0 and 1 are checked, location is requested, the index ends at 2, and the following
     * call checks only notifications.
     */
    public void checkPermissions() {
        boolean hasNoPrompts = true;
        for (int i = permissionIndex; i < permissions.length && hasNoPrompts; i++) {
            // 권한 정보를 가져옵니다.
            final PermissionItem item = permissions[i];
            // One-element array, captured by the dialog listener below for the delayed request.
            final String[] permissionsToRequest = new String[]{
                    item.permission
            };
            // 권한을 가지고 있는 지 확인합니다.
            if (ContextCompat.checkSelfPermission(this, item.permission) != PackageManager.PERMISSION_GRANTED) {
                // 권한이 없다면, "다시 묻지 않기" 여부를 확인합니다.
                // 알림 권한을 지원하지 않는 환경에서는 알림 권한의 확인 창을 띄우지 않습니다.
                boolean showRationale;
                // Below SDK 33 the notification permission skips the rationale check and goes
                // straight to requestPermissions.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                        && TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, item.permission)) {
                    showRationale = false;
                } else {
                    showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, item.permission);
                }
                if (showRationale) {
                    // 다시 묻지 않기가 설정되어 있지 않다면, 확인 창을 하나 띄웁니다.
                    // 확인 창의 "OK"를 선택하면, 다시 권한을 요청합니다.
                    new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setTitle(R.string.prompt_title)
                            .setMessage(item.messageId)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ActivityCompat.requestPermissions(
                                            PermissionInfoActivity.this,
                                            permissionsToRequest,
                                            999);
                                }
                            })
                            .create()
                            .show();
                } else {
                    ActivityCompat.requestPermissions(
                            PermissionInfoActivity.this,
                            permissionsToRequest,
                            999);
                }
                // Ends the loop after this iteration, so each pass sends at most one request.
                hasNoPrompts = false;
            }
            // Advances even for the item just requested, so this activity never asks for it again.
            permissionIndex++;
        }

        // 권한 요청이 없었다면 메인 화면을 출력합니다.
        if (hasNoPrompts) {
            // With the default true, a key that was never stored also leads to WebViewActivity.
            boolean firstUsing = CommonUtil.getBooleanPref(this, "FirstAppUser", true);
            if (firstUsing) {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("url", "https://app-host.example/");
                startActivity(intent);
                // finish() removes this screen, so back from the next screen does not return here.
                finish();
            } else {
                Intent intent = new Intent(self, CustomMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                self.startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignores requestCode and the grant results; the next pass moves on from permissionIndex
        // either way.
        checkPermissions();
    }

    /**
     * Inner non-static holder pairing a permission name with its rationale string resource.
     */
    public final class PermissionItem {
        public String permission;
        public int messageId;

        public PermissionItem(String permission, int messageId) {
            this.permission = permission;
            this.messageId = messageId;
        }
    }
}
