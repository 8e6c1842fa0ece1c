/*
 * Main screen that clears the popupFirst preference, swaps in an English center image when the
 * current language is en, and sends two buttons to the scan guide and the app guide. One shared
 * click listener picks the target by view id. The back key needs two presses: the first sets
 * exitPending and schedules a reset task 2000 ms later, and a second press while the flag is still
 * set sends the task to the back and ends the process.
 */
package com.eldazo.scanner.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import app.feedback.CommonUtil;

import app.scan.CustomMainResetTask;

import com.eldazo.exocobio.overseadist.R;

import java.util.Timer;

public class CustomMainActivity extends Activity {

    /**
     * Set to this in onCreate; buttonClickListener builds its intents from it, so it is null until
     * onCreate has run.
     */
    public CustomMainActivity activity = null;

    public ImageView centerImage; // 이미지 세팅을 위한 이미지뷰 선언
    public boolean exitPending = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_main);

        activity = this;

        String locale = CommonUtil.getCurrentLanguage(this);

        CommonUtil.putBooleanPref(activity, "popupFirst", false);

        Button cameraButton = findViewById(R.id.btn_main_user_camera);
        cameraButton.setOnClickListener(buttonClickListener);

        ImageView menuButton = findViewById(R.id.btn_main_menu);
        menuButton.setOnClickListener(buttonClickListener);


        centerImage = findViewById(R.id.img_main_center);
        // Any other language keeps the image set in the layout.
        if(locale.equals("en")){
            centerImage.setImageResource(R.drawable.exoco_main_en);
        }

    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exitPending) {
                /**
                 * 백버튼 2번 연속 클릭시 종료 처리
                 */
                Toast.makeText(CustomMainActivity.this, R.string.finishApp, Toast.LENGTH_SHORT).show();
                exitPending = true;
                // CustomMainResetTask gets this activity and runs once, on a new Timer thread,
                // after 2000 ms; until then a second back press takes the exit branch.
                CustomMainResetTask task = new CustomMainResetTask(CustomMainActivity.this);
                Timer timer = new Timer();
                timer.schedule(task, 2000);
            } else {
                overridePendingTransition(0, android.R.anim.fade_out);
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            // Consuming the back key here keeps the default handling from finishing the activity
            // on the first press.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public final void onResume() {
        super.onResume();
    }

    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.e("setGuide : >>>", "" + CommonUtil.getBooleanPref(activity,"setGuide",true));

            // The camera button opens the scan guide, the menu button the app guide; other views that share this listener do
            // nothing here.
            if (view.getId() == R.id.btn_main_user_camera) {
                Intent optionsIntent = new Intent(activity, ScanGuideActivity.class);
                optionsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                optionsIntent.putExtra("scanUIType", "P");
                startActivity(optionsIntent);
            } else if (view.getId() == R.id.btn_main_menu) {
                startActivity(new Intent(activity, AppGuideActivity.class));
            }
        }
    };

}
