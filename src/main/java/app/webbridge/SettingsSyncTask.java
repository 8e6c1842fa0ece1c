/*
 * A Runnable that JsBridge posts with two jobs, chosen by kind. Kind 0 clears every WebView cookie
 * and reports the result to CookieRemoveCallback. Any other kind reads the three notification
 * preferences and passes them to the page by calling its initSettings function.
 */
package app.webbridge;

import android.webkit.CookieManager;

import com.google.gson.Gson;

import java.util.HashMap;

import app.feedback.CommonUtil;

public final class SettingsSyncTask implements Runnable {

	public final int kind;
	public final JsBridge bridge;

	public SettingsSyncTask(JsBridge bridge, int kind) {
	    this.kind = kind;
		this.bridge = bridge;
	}

	@Override
	public void run() {
        switch (kind){
            case 0: {
                //removeAllCookie
                CookieManager.getInstance().removeAllCookies(new CookieRemoveCallback());
            } break;
            default: {
                final HashMap<String, Object> settingsMap = new HashMap<String, Object>();
                // Each flag defaults to true if it has never been stored.
                settingsMap.put("notification", CommonUtil.getBooleanPref(bridge.context, "APP_NOTIFICATION", true));
                settingsMap.put("sound", CommonUtil.getBooleanPref(bridge.context, "APP_SOUND_NOTIFICATION", true));
                settingsMap.put("vibrate", CommonUtil.getBooleanPref(bridge.context, "APP_VIBRATE_NOTIFICATION", true));

                final String json = new Gson().toJson(settingsMap);

                if(json == null) { return; }
                // With the defaults, the JSON is an object holding notification, sound and
                // vibrate, all true. It is inserted as a JavaScript object literal, not as a
                // string.
                bridge.webView.loadUrl("javascript:initSettings("+json+");");
            } break;
        }
	}
}
