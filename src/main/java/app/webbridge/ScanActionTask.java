/*
 * A Runnable that JsBridge posts for scan and settings actions, chosen by kind. Kind 0 opens the
 * scan camera screen and passes the page's JSON as the infoJsonString extra. Any other kind parses
 * the page's JSON as settings and writes the notification, sound and vibrate flags to preferences.
 */
package app.webbridge;

import android.content.Intent;

import com.google.gson.Gson;
import com.eldazo.scanner.controller.ScanCameraActivity;

import java.util.HashMap;

import app.feedback.CommonUtil;

public final class ScanActionTask implements Runnable {

	public final int kind;
	public final JsBridge bridge;
	public final String data;

	public ScanActionTask(JsBridge bridge, String data, int kind) {
		this.kind = kind;
		this.bridge = bridge;
		this.data = data;
	}

	@Override
	public void run() {
		switch(kind) {
			case 0: {
				Intent intent = new Intent(bridge.activity, ScanCameraActivity.class);
				intent.putExtra("infoJsonString", data);
				// CLEAR_TOP reuses an existing ScanCameraActivity in the task and clears the
				// activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bridge.activity.startActivity(intent);
			} break;
			default: {
				//Needs SYNC_SETTINGS
                final HashMap<String, Object> settingsMap = new Gson().fromJson(data, new SettingsMapTypeToken().type);

				// Only keys that are present are written, so a partial object leaves the other
				// preferences alone. A value counts as true only if it equals the string "true". A
				// JSON boolean true arrives as a Boolean, compares unequal, and stores false.
				if(settingsMap.get("notification") != null){
                    CommonUtil.putBooleanPref(bridge.context, "APP_NOTIFICATION"
                            , settingsMap.get("notification").equals("true"));
                }

                if(settingsMap.get("sound") != null){
                    CommonUtil.putBooleanPref(bridge.context, "APP_SOUND_NOTIFICATION"
                            , settingsMap.get("sound").equals("true"));
                }

                if(settingsMap.get("vibrate") != null){
                    CommonUtil.putBooleanPref(bridge.context, "APP_VIBRATE_NOTIFICATION"
                            , settingsMap.get("vibrate").equals("true"));
                }
			} break;
		}
	}

}
