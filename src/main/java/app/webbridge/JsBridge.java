/*
 * Exposes methods to JavaScript in a WebView and turns page calls into Android actions. These
 * actions open other apps, move between screens, load URLs, sync notification settings and
 * register the device with the server. JavaScript-interface methods run on a WebView background
 * thread, so work that touches the WebView or the activity is posted to the supplied handler.
 * htmlParamEventHandler is the main dispatcher: it maps a kind code to a posted UrlActionTask,
 * ScanActionTask or SettingsSyncTask, or to a registerDevice call. That call's callback records
 * success in the shared IS_DEVICE_INFO_API_CALL preference.
 */
package app.webbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.eldazo.scanner.controller.CustomMainActivity;
import com.eldazo.scanner.controller.PermissionInfoActivity;
import com.eldazo.scanner.controller.SplashActivity;

import app.feedback.CommonUtil;

import java.util.HashMap;
import java.util.UUID;

public class JsBridge {

    public Activity activity;
    public Context context;
    public WebView webView;
    public Handler handler;

    /**
     * The handler is expected to run on the UI thread, since the tasks posted to it call WebView
     * and activity methods.
     */
    public JsBridge(Activity activity, Context context, Handler handler, WebView webView) {
        this.activity = activity;
        this.context = context;
        this.handler = handler;
        this.webView = webView;
    }

    /**
     * HTML로 부터 시스템의 String을 가져옴
     * @param stringNickName JS에서 요청한 String
     * @return 요청한 String값
     */
    @JavascriptInterface
    public String getString(String stringNickName) {
        try {
            // getIdentifier returns 0 when no string resource has that name, and getString(0) then
            // throws. An unknown name therefore lands in the catch, and the method returns "".
            return activity.getResources().getString(activity.getResources().getIdentifier(stringNickName, "string", activity.getPackageName()));
        } catch (Exception e) {
            Log.e("CertiJavascriptMethod", e.toString());
        }
        return "";
    }

    @JavascriptInterface
    public void onCallNumber(String tel) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
            webView.getContext().startActivity(intent);
        } catch (Exception e) {
            Log.e("ERROR", e.getMessage());
        }
    }

    @JavascriptInterface
    public void openAppMap() {
        // The location is fixed here; the page cannot choose it.
        Uri gmmIntentUri = Uri.parse("geo:38.899533,-77.036476");
        Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void openAppMessage() {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.putExtra("sms_body", "");
        smsIntent.setType("vnd.android-dir/mms-sms");
        activity.startActivity(smsIntent);
    }

    @JavascriptInterface
    public void openAppContact() {
        Intent contactIntent = new Intent(Intent.ACTION_VIEW);
        contactIntent.setData(ContactsContract.Contacts.CONTENT_URI);
        activity.startActivity(contactIntent);
    }

    @JavascriptInterface
    public void backPress() {
        Log.e("CertiJavascriptMethod", "backPress");
        // onBackPressed has to run on the UI thread, so it is posted instead of being called from
        // the JavaScript thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                activity.onBackPressed();
            }
        });
    }

    @JavascriptInterface
    public void goMain() {
        Intent intent = new Intent(context, CustomMainActivity.class);
        // CLEAR_TOP reuses an existing CustomMainActivity in the task and removes the activities
        // above it. This activity is then finished explicitly as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        activity.finish();
    }

    @JavascriptInterface
    public void goMarket() {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        // Opens the store page for this app's own package. An app that handles market URIs must be
        // installed for startActivity to succeed.
        marketIntent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        activity.startActivity(marketIntent);
    }

    @JavascriptInterface
    public void goUrl(final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // loadUrl must be called on the WebView's thread, hence the post.
                webView.loadUrl(url);
            }
        });
    }

    @JavascriptInterface
    public void closeWebView() {
        ((Activity) context).finish();
    }

    @JavascriptInterface
    public void showPermisionAcitivity() {
        Intent intent = new Intent(context, PermissionInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        activity.finish();
    }

    /**
     * The kind code is mapped through IndentCodeTypeMain.fromCode, and a null kind returns early.
     * An IllegalArgumentException from the lookup or from a branch is logged and ignored. Most
     * branches post their work to the handler. SET_USER_INFO writes preferences directly on the
     * calling thread, and GET_DEVICE_INFO starts a network call.
     */
    @JavascriptInterface
    public void htmlParamEventHandler(final String kind, final String data){
        Log.e("CertiJavascriptMethod", "htmlParamEventHandler funcName: " + kind);
        Log.e("CertiJavascriptMethod", "htmlParamEventHandler jsonData : " + data);

        if(kind == null) { Log.e("CertiJavascriptMethod", "htmlParamEventHandler funcName is null"); return; }
        try {
            switch (IndentCodeTypeMain.fromCode(kind)) {
                case URL_ACTION: {
                    // UrlActionTask kinds: 0 opens data as a URI in another app, 1 reaches the
                    // incoming-scan default branch, and 2 opens the loss-scan screen.
                    handler.post(new UrlActionTask(this, data, 0));
                } break;
                case SCAN_ACTION: {
                    handler.post(new ScanActionTask(this, data, 0));
                } break;
                case IN_APPLICATION_SCAN: {
                    handler.post(new UrlActionTask(this, data, 1));
                } break;
                case LOSS_RECOVERY_SCAN: {
                    handler.post(new UrlActionTask(this, data, 2));
                } break;
                // With no break, this branch also runs the SEARCH_QURIOS_RESULT branch. The queue
                // holds the backPress runnable and then the settings task. backPress posts again,
                // so the settings reach the page before the back press happens.
                case GO_MAIN_PAGE: {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            backPress();
                        }
                    });
                }
                // falls through
                case SEARCH_QURIOS_RESULT: {
                    // SettingsSyncTask kind 1 sends the stored notification, sound and vibrate
                    // flags to the page's initSettings.
                    handler.post(new SettingsSyncTask(this, 1));
                } break;
                // Preferences are cleared right away on the JavaScript thread, while cookie
                // removal is posted as SettingsSyncTask kind 0.
                case SET_USER_INFO: {
                    /** 유저정보 설정값 초기화*/
                    CommonUtil.putBooleanPref(context, "AUTO_LOGIN", false);
                    CommonUtil.putStringPref(context, "COOKIE_TOKEN", "");
                    CommonUtil.putStringPref(context, "ACCESS_TOKEN", "");
                    CommonUtil.putStringPref(context, "REFRESH_TOKEN", "");
                    //registerDevice API 콜할 수 있도록 false 설정
                    CommonUtil.putBooleanPref(context, "IS_DEVICE_INFO_API_CALL", false);
                    //removeAllCookie
                    handler.post(new SettingsSyncTask(this, 0));
                } break;
                // Only RegisterDeviceCallback sets the flag to true, after a successful response.
                // A failed call therefore lets a later request try again, and two requests made
                // before the first reply both send.
                case GET_DEVICE_INFO: {
                    //1회만 쏘도록 설정
                    if(!CommonUtil.getBooleanPref(context, "IS_DEVICE_INFO_API_CALL", false)){
                        //registerDevice
                        //단말기 고유정보 전송해야함.
                        final String deviceId = UUID.nameUUIDFromBytes(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes()).toString();
                        // The deviceId above is a name-based UUID of the ANDROID_ID bytes, so the
                        // same ANDROID_ID always yields the same value.
                        final HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("deviceTy", "AOS"); //단말기 구분타입
                        params.put("deviceId", deviceId); //단말기 UUID
                        params.put("fcmId", CommonUtil.getStringPref(context, "FCM_TOKEN")); //FCM 토큰 정보

                        // The raw HashMap fits createApiService's HashMap<String, ?>, and
                        // HeaderInterceptor attaches the stored session cookie to the request.
                        final HashMap headers = new HashMap<String, String>();
                        headers.put("Cookie", CommonUtil.getStringPref(context, "COOKIE_TOKEN"));

                        // The leading "/" resolves the path against the host root of apiBaseUrl,
                        // and the callback is delivered on the main looper.
                        ApiClient.createApiService(headers)
                                .postData("/api/mobiledist/main/registerDevice", params)
                                .enqueue(new RegisterDeviceCallback(this));
                    }

                } break;
                case LOAD_URL_INFO: {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(data);
                        }
                    });
                } break;
                case REQ_CUR_LANG: {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // getCurLanguage posts again itself, so the reply goes through the
                            // handler queue twice.
                            getCurLanguage();
                        }
                    });
                } break;
                case SYNC_SETTINGS: {
                    // ScanActionTask kind 1 parses data as a JSON settings object and stores its
                    // flags.
                    handler.post(new ScanActionTask(this, data, 1));
                } break;
                default: {
                    Log.e("CertiJavascriptMethod", "htmlParamEventHandler default handler");
                } break;
            }
        }catch (IllegalArgumentException arg){
            Log.e("CertiJavascriptMethod", "htmlParamEventHandler funcName illegal type : " + arg.getLocalizedMessage());
        }
    }

    /** 전달받은 URLstring을 통해 특정 URL 호출 */
    @JavascriptInterface
    public void moveUrl(String url){
        // Works like URL_ACTION: the URL opens in whatever app handles ACTION_VIEW, not in this
        // WebView.
        handler.post(new UrlActionTask(this, url, 0));
    }

    @JavascriptInterface
    public void havePermissionCheck(){
        SplashActivity splashActivity = SplashActivity.instance;
        for (String permission : splashActivity.requiredPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                showPermisionAcitivity();
                return;
            }
        }
    }

    /** 현재 언어를 웹뷰의 setCurLanguage로 전달 */
    @JavascriptInterface
    public void getCurLanguage() {
        handler.post(new Runnable(){
            @Override
            public void run() {
                final String languageName = CommonUtil.getCurrentLanguage(context);
                // The language name is placed inside single quotes in a javascript: URL that calls
                // the page's setCurLanguage.
                webView.loadUrl("javascript:setCurLanguage('"+languageName+"')");
            }
        });
    }
}
