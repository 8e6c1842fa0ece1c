/*
 * Runs the launch screen: on creation it sets up or removes the push channel and background
 * messaging service according to the APP_NOTIFICATION preference, and records pushFlag from the
 * launching intent. Each resume posts a config request whose reply goes to
 * SplashVersionCheckCallback. The static helpers take the activity as a parameter but reach
 * preferences, the package manager and strings through the static instance set in onCreate. Timer
 * tasks delay the hand-off, and openNextScreen finally chooses between the permission info screen
 * and the web view, then finishes the splash.
 */
package com.eldazo.scanner.controller;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.eldazo.exocobio.overseadist.R;
import com.eldazo.scanner.service.ExocoFirebaseService;

import app.feedback.CommonUtil;
import app.scan.SplashNavigateTask;
import app.scan.SplashRetryTask;
import app.scan.SplashToPermissionTask;
import app.scan.SplashVersionCheckCallback;
import app.web.ConfirmOrOpenUrlListener;
import app.webbridge.ApiClient;
import app.webbridge.ApiService;

import java.util.HashMap;
import java.util.Timer;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set in onCreate; the static helpers below read preferences, the package manager and strings
     * through it, so they rely on onCreate having run first.
     */
    public static SplashActivity instance = null; //객체

    /**
     * Delay in milliseconds before the permission task or the fallback navigation task fires.
     */
    public int splashDelay = 500;

    /**
     * Only these two are checked here; WebViewActivity requests its own, different list.
     */
    public String[] requiredPermissions = {
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.ACCESS_FINE_LOCATION
    };

    public String downloadUrl = null;
    public String pushFlag = "N";

    @Override
    public void onBackPressed() {
        // back is ignored while the splash moves on by itself
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        instance = this;

        Log.e("SplashActivity","PACKAGE NAME : "+getPackageName());

        // Reset to false on every creation of the splash.
        CommonUtil.putBooleanPref(instance, "IS_DEVICE_INFO_API_CALL",  false);

        //firebase initialize
        FirebaseAnalytics.getInstance(this);

        // Defaults to true, so push stays on until the preference has been stored as false.
        if(CommonUtil.getBooleanPref(instance, "APP_NOTIFICATION",  true)) {

            //푸시메시지
            // Create channel to show notifications.
            String channelId  = "exocobio";
            String channelName = "pushnotice";
            // The channel id must match the one ExocoFirebaseService posts to; high importance
            // lets its notifications pop up on screen.
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }

            //firebase service start
            Intent firebaseIntent = new Intent(getApplicationContext(), ExocoFirebaseService.class);
            startService(firebaseIntent);

        } else {

            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            if (notificationManager != null) {
                //delete notification channel
                String channelId  = "exocobio";

                // Removes the same channel id created in the other branch, so its notifications no
                // longer show.
                notificationManager.deleteNotificationChannel(channelId);
            }

            //firebase service stop
            Intent firebaseIntent = new Intent(getApplicationContext(), ExocoFirebaseService.class);
            stopService(firebaseIntent);
        }

        // Null for a normal launch and "Y" when the splash is opened from a push notification;
        // openNextScreen reads it to pick the entry page.
        pushFlag = getIntent().getStringExtra("pushFlag");

        Log.e("SplashActivity","push flag : "+pushFlag);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so each return to the splash sends a new
        // config request.
        checkAppUpdateVersion();

    }

    private void checkAppUpdateVersion() {

        //네트워크 통신 수행 파라미터
        Log.e("SplashActivity", "checkAppUpdateVersion");
        // Fixed request body naming the platform and the app.
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceTy", "AOS"); // 기기 유형
        params.put("appName", "EXOCOBIO_DIST"); // AppName

        try {

            //네트워크 통신 수행객체
            ApiService apiService = ApiClient.buildRetrofit(ApiClient.configBaseUrl, null)
                    .create(ApiService.class);

            // The reply is handled asynchronously by SplashVersionCheckCallback, not in this
            // method.
            apiService.postData(
                    "api/getConfig", params)
                    .enqueue(new SplashVersionCheckCallback(this));

        } catch (Exception e) {
            // Reached when building or enqueueing the request throws; the splash still moves on
            // after splashDelay instead of stalling.
            Log.e("SplashActivity", "checkAppUpdateVersion exception error : " + e.getLocalizedMessage());
            Timer timer = new Timer();
            SplashNavigateTask splashNavigateTask = new SplashNavigateTask(this);
            timer.schedule(splashNavigateTask, splashDelay);
        }
    }

    /**
     * Strips letters and dots from the server version and compares the remaining digits, read as
     * one integer, with this build's versionCode; for example "1.2.3" becomes 123, so an installed
     * versionCode of 122 returns true while 123 or higher returns false.
     */
    public static boolean isUpdateRequired(SplashActivity context, String versionName) {
        boolean result = false;

        String newVersion = versionName.replaceAll("[a-zA-z]", "").replaceAll("\\.", "");
        int oldVersionInt = 0;
        try {
            String oldVersion = String.valueOf(instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionCode);
            oldVersionInt = Integer.parseInt(oldVersion);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, oldVersionInt stays 0 and any positive server version
            // counts as newer.
            e.printStackTrace();
        }

        // Throws NumberFormatException when the stripped string is empty or still holds a
        // non-digit character such as a hyphen.
        int newVersionInt = Integer.parseInt(newVersion);

        Log.e("SplashActivity", "oldVersionInt : " + oldVersionInt);
        Log.e("SplashActivity", "newVersionInt : " + newVersionInt);

        if (oldVersionInt < newVersionInt) {
            result = true;
        }

        return result;
    }

    /**
     * Shows nothing when no update is required; otherwise the dialog cannot be dismissed by back
     * or by touching outside, and offers only the button handled by ConfirmOrOpenUrlListener.
     */
    public static void showUpdateDialog(SplashActivity context, boolean isRequiredUpdate) {
        if (isRequiredUpdate) {
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle("")
                    .setCancelable(false)
                    .setMessage(instance.getString(R.string.exo_splash_pop_up))
                    .setPositiveButton(instance.getString(R.string.exo_splash_pop_btn_up), new ConfirmOrOpenUrlListener(1, context))
                    .create();
            alertDialog.show();
        }
    }

    /**
     * permission check, then close splash & open the next screen after a delay
     */
    public static void checkPermissionsAndStart(SplashActivity context) {

        // Any single missing permission clears the flag; the loop checks all of them without
        // stopping early.
        boolean hasAllPermissions = true;
        for(String permission : context.requiredPermissions){
            if(ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                hasAllPermissions = false;
            }
        }

        // With permissions missing on a first run (FirstAppUser still at its default true) the
        // permission task runs after splashDelay; once WebViewActivity has stored it as false,
        // openNextScreen runs at once and routes to PermissionInfoActivity itself.
        if(!hasAllPermissions) {
            //first check permission
            if(CommonUtil.getBooleanPref(instance, "FirstAppUser",  true)) {
                Timer timer = new Timer();
                SplashToPermissionTask splashToPermissionTask = new SplashToPermissionTask(context);
                // Timer runs the task on its own background thread, not the main thread.
                timer.schedule(splashToPermissionTask, context.splashDelay);
            }
            else {
                context.openNextScreen();
            }
        }
        else {
            // With every permission granted, SplashRetryTask fires after a fixed 2000 ms rather
            // than splashDelay.
            Timer timer = new Timer();
            SplashRetryTask splashRetryTask = new SplashRetryTask(context);
            timer.schedule(splashRetryTask, 2000);
        }

    }

    /**
     * Checks the permissions again at the moment of navigation, launching PermissionInfoActivity
     * if any is missing and WebViewActivity otherwise.
     */
    public void openNextScreen() {
        try {
            //check permissions
            boolean hasAllPermissions = true;
            for(String permission : requiredPermissions){
                if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                    hasAllPermissions = false;
            }

            Intent intent = null;

            if(!hasAllPermissions) {
                intent = new Intent(instance, PermissionInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            }
            else {
                intent = new Intent(instance, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Default entry page; a launch from a push notification switches to the
                // notification page below.
                String entryUrl = "https://mobile.shop.example/";

                if (pushFlag != null && pushFlag.equals("Y")) {
                    entryUrl = "https://mobile.shop.example/notification";
                }

                // WebViewActivity reads this extra as the first page to load.
                intent.putExtra("url", entryUrl);
            }

            startActivity(intent);
            // Finishing removes the splash from the back stack, so back from the next screen does
            // not return here.
            finish();

        } catch (Exception e) {
            // A failure while navigating is only printed; if startActivity threw, finish is
            // skipped and the splash stays on screen.
            e.printStackTrace();
        }
    }

}
