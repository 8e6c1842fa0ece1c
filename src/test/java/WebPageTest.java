/*
 * Exercises the page side of WebViewActivity: the JsBridge the page reaches as "Android", and the
 * WebViewClient and WebChromeHandler attached to its WebView. open() builds the activity on PAGE
 * and takes those three objects from the WebView's shadow; tests then send events through
 * htmlParamEventHandler, call bridge methods or client callbacks directly, and read back started
 * intents, the last loaded URL, preferences and dialogs. Work the bridge posts is only visible
 * once the main looper has been idled, which send() and AppHarness.click() do. The done field
 * gathers callback traces so their order and count can be checked as one string.
 */
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.*;

import com.eldazo.scanner.controller.*;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.UUID;

import app.feedback.CommonUtil;
import app.web.WebChromeHandler;
import app.webbridge.JsBridge;
import app.webbridge.RegisterDeviceCallback;
import retrofit2.Response;
import server.StandInServer;

import static android.Manifest.permission.*;
import static android.content.DialogInterface.*;
import static android.content.Intent.*;
import static android.view.KeyEvent.*;
import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.AppHarness.*;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private static final String PAGE = "https://page.example/";
    /**
     * Payload that the scan events must pass on unchanged as the infoJsonString extra.
     */
    private static final String INFO = "{\"goodsCd\":\"G1\"}";
    private WebViewActivity activity;
    private WebView view;
    private JsBridge page;
    private WebViewClient client;
    private WebChromeHandler chrome;
    private StandInServer server;
    /**
     * Each callback under test appends a word here, so one assertEquals checks both which
     * callbacks ran and in what order.
     */
    private String done = "";

    /**
     * Also called again inside a test to replace the finished activity; the trailing loop drains
     * every intent started while loading, so each test begins with an empty queue.
     */
    @Before
    public void open() {
        activity = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", PAGE)).setup().get();
        view = activity.webView;
        page = (JsBridge) shadowOf(view).getJavascriptInterface("Android");
        client = shadowOf(view).getWebViewClient();
        chrome = (WebChromeHandler) shadowOf(view).getWebChromeClient();
        while (started() != null);
    }

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    private void send(String kind, String data) {
        // The bridge's effects are checked only after the main looper idles, since the assertions
        // that follow must see work it posts there.
        page.htmlParamEventHandler(kind, data);
        idle();
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Activity.startActivity goes through startActivityForResult with request code -1, so plain
     * starts are read here too, marked with -1.
     */
    private IntentForResult started() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private String startedUri() {
        Intent intent = started().intent;
        return intent.getAction() + " " + intent.getDataString();
    }

    private Intent startedScreen(Class<?> screen, int requestCode) {
        IntentForResult started = started();
        // Class name and request code are joined so one failure message shows both.
        assertEquals(screen.getName() + " " + requestCode, started.intent.getComponent().getClassName() + " " + started.requestCode);
        return started.intent;
    }

    private String loaded() {
        return shadowOf(view).getLastLoadedUrl();
    }

    private boolean pref(String name, boolean def) {
        return CommonUtil.getBooleanPref(activity, name, def);
    }

    private WebResourceRequest request(String url) {
        // Dynamic proxy for the interface: getUrl answers the parsed URL and every other method
        // answers true, which covers the boolean queries the client makes.
        return (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : true);
    }

    private boolean go(String url) {
        // True means the client handled the link itself; false leaves it to the WebView to load.
        return client.shouldOverrideUrlLoading(view, request(url));
    }

    @Test
    public void eventsOpenTheirScreens() {
        send("URL_ACTION", "https://shop.example/a");
        assertEquals(ACTION_VIEW + " https://shop.example/a", startedUri());
        send("SCAN_ACTION", INFO);
        // SCAN_ACTION starts its screen with -1, while the in-application and loss recovery scans
        // ask for results with 5000 and 7000.
        assertEquals(INFO, startedScreen(ScanCameraActivity.class, -1).getStringExtra("infoJsonString"));
        send("IN_APPLICATION_SCAN", INFO);
        assertEquals(INFO, startedScreen(IncomingScanCameraActivity.class, 5000).getStringExtra("infoJsonString"));
        send("LOSS_RECOVERY_SCAN", INFO);
        assertEquals(INFO, startedScreen(LossScanCameraActivity.class, 7000).getStringExtra("infoJsonString"));

        // An unknown event name and a null one must start nothing and load nothing; the page stays
        // at PAGE.
        send("NO_SUCH_EVENT", INFO);
        send(null, INFO);
        assertNull(started());
        assertEquals(PAGE, loaded());
    }

    @Test
    public void settingsAreStoredAndHandedBack() throws Exception {
        send("SYNC_SETTINGS", "{\"notification\":\"false\",\"sound\":\"true\",\"vibrate\":\"false\"}");
        // The three string values become boolean preferences; the defaults passed are the opposite
        // of the expected values, so a missing key would fail the check.
        assertEquals("false true false", pref("APP_NOTIFICATION", true) + " " + pref("APP_SOUND_NOTIFICATION", false) + " " + pref("APP_VIBRATE_NOTIFICATION", true));

        send("SEARCH_QURIOS_RESULT", null);
        String url = loaded();
        // "javascript:initSettings(" is 24 characters, so the JSON object starts at index 24; the
        // last two characters after it are dropped before parsing.
        assertEquals("javascript:initSettings(", url.substring(0, 24));
        JSONObject settings = new JSONObject(url.substring(24, url.length() - 2));
        assertEquals("false true false", settings.get("notification") + " " + settings.get("sound") + " " + settings.get("vibrate"));

        view.loadUrl(PAGE + "list");
        // After another page has loaded, GO_MAIN_PAGE finishes the activity and the last loaded
        // URL is the initSettings call again.
        send("GO_MAIN_PAGE", null);
        assertTrue(activity.isFinishing());
        assertEquals(url, loaded());
    }

    @Test
    public void userInfoIsCleared() {
        String[] tokens = {"COOKIE_TOKEN", "ACCESS_TOKEN", "REFRESH_TOKEN"};
        for (String name : tokens) CommonUtil.putStringPref(activity, name, "x");
        CommonUtil.putBooleanPref(activity, "AUTO_LOGIN", true);
        CommonUtil.putBooleanPref(activity, "IS_DEVICE_INFO_API_CALL", true);
        CookieManager.getInstance().setCookie(PAGE, "SID=7");

        send("SET_USER_INFO", null);
        // Tokens are blanked to "" and both flags set false; the defaults of true make a removed
        // key fail just as a true value would.
        for (String name : tokens) assertEquals("", CommonUtil.getStringPref(activity, name));
        assertFalse(pref("AUTO_LOGIN", true) || pref("IS_DEVICE_INFO_API_CALL", true));
        assertNull(CookieManager.getInstance().getCookie(PAGE));
    }

    @Test
    public void deviceIsRegisteredOnce() throws Exception {
        server = startServer(StandInServer.DEFAULT_DATA);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        CommonUtil.putStringPref(activity, "COOKIE_TOKEN", "SID=7");
        String token = CommonUtil.getStringPref(activity, "FCM_TOKEN");
        // The FCM token was stored when the activity opened, and it is expected back as the
        // registered fcmId.
        assertNotEquals("", token);

        send("GET_DEVICE_INFO", null);
        waitFor(() -> pref("IS_DEVICE_INFO_API_CALL", false));
        StandInServer.Device device = server.devices().get(0);
        // The device id is the name-based UUID of the ANDROID_ID bytes, and the stored
        // COOKIE_TOKEN is sent as the cookie.
        assertEquals(UUID.nameUUIDFromBytes("a1b2c3".getBytes()) + " " + token + " SID=7", device.deviceId + " " + device.fcmId + " " + device.cookie);
        assertEquals("AOS", server.requests().get(0).params.get("deviceTy"));
        send("GET_DEVICE_INFO", null);
        // A second GET_DEVICE_INFO, with the flag now set, must send no request; the short sleep
        // gives a stray request time to arrive.
        Thread.sleep(300);
        assertEquals(1, server.requests().size());

        CommonUtil.putBooleanPref(activity, "IS_DEVICE_INFO_API_CALL", false);
        // Neither a status of F nor a status of S with count 0 may set the registered flag.
        for (String answer : new String[]{"{info:{status:'F',count:1}}", "{info:{status:'S',count:0}}"}) {
            new RegisterDeviceCallback(page).onResponse(null, Response.success(new Gson().fromJson(answer, Object.class)));
            assertFalse(pref("IS_DEVICE_INFO_API_CALL", false));
        }
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void pageLoadsAndLanguage() {
        send("LOAD_URL_INFO", PAGE + "list");
        assertEquals(PAGE + "list", loaded());
        send("REQ_CUR_LANG", null);
        // The zh-rTW qualifier surfaces to the page as the tag 'zh-TW'.
        assertEquals("javascript:setCurLanguage('zh-TW')", loaded());
    }

    @Test
    public void otherCallsOfThePage() {
        // A known string name gives its text and an unknown one an empty string, so the result is
        // "OK.".
        assertEquals("OK.", page.getString("confirm") + "." + page.getString("no_such_string"));
        page.onCallNumber("tel:0101");
        page.openAppMap();
        page.openAppContact();
        page.goMarket();
        page.moveUrl("https://shop.example/b");
        page.goUrl(PAGE + "list");
        shadowOf(view).setCanGoBack(true);
        page.backPress();
        idle();
        // Robolectric hands back the most recent start first, so the intents come in the reverse
        // of the call order above, and the dial started first is read last.
        for (String uri : new String[]{"https://shop.example/b", "market://details?id=" + activity.getPackageName(),
                ContactsContract.Contacts.CONTENT_URI.toString(), "geo:38.899533,-77.036476"}) {
            assertEquals(ACTION_VIEW + " " + uri, startedUri());
        }
        assertEquals(ACTION_DIAL + " tel:0101", startedUri());
        page.openAppMessage();
        assertEquals("vnd.android-dir/mms-sms", started().intent.getType());
        assertEquals(PAGE + "list", loaded());
        // backPress goes back exactly once when the WebView reports history.
        assertEquals(1, shadowOf(view).getGoBackInvocations());

        page.goMain();
        startedScreen(CustomMainActivity.class, -1);
        assertTrue(activity.isFinishing());
        // goMain and showPermisionAcitivity finish the activity, so open() builds a fresh one
        // before the next call.
        open();
        page.showPermisionAcitivity();
        startedScreen(PermissionInfoActivity.class, -1);
        assertTrue(activity.isFinishing());
        open();
        page.closeWebView();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionCheckOpensThePermissionScreen() {
        // Gives SplashActivity.instance an activity that is constructed but not created before the
        // check runs.
        SplashActivity.instance = Robolectric.buildActivity(SplashActivity.class).get();
        shadowOf(activity.getApplication()).grantPermissions(CAMERA, ACCESS_FINE_LOCATION);
        page.havePermissionCheck();
        // With both permissions granted the check neither starts a screen nor finishes.
        assertFalse(started() != null || activity.isFinishing());
        shadowOf(activity.getApplication()).denyPermissions(CAMERA);
        page.havePermissionCheck();
        startedScreen(PermissionInfoActivity.class, -1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksGoWhereTheyBelong() {
        assertTrue(go("mailto:a@b.example"));
        assertEquals(ACTION_SENDTO + " mailto:a@b.example", startedUri());
        assertTrue(go("tel:0101"));
        assertEquals(ACTION_DIAL + " tel:0101", startedUri());
        assertFalse(go(PAGE + "b"));
        assertTrue(go(PAGE + "c.PDF"));
        // A link ending in .PDF, matched without regard to case, is loaded through the Google Docs
        // viewer with its address URL-encoded; that viewer URL itself is not overridden, so it
        // doesn't loop.
        assertEquals("http://docs.google.com/gview?embedded=true&url=https%3A%2F%2Fpage.example%2Fc.PDF", loaded());
        assertFalse(go(loaded()));

        String link = "intent://scan/#Intent;scheme=zxing;package=com.example.reader;end";
        assertTrue(go(link));
        // With no launcher found for the intent link's package, the store page for that package is
        // opened.
        assertEquals(ACTION_VIEW + " market://details?id=com.example.reader", startedUri());
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.reader";
        launcher.activityInfo.name = "Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(ACTION_MAIN).addCategory(CATEGORY_LAUNCHER).setPackage("com.example.reader"), launcher);
        assertTrue(go(link));
        Intent app = started().intent;
        assertEquals("zxing://scan/ com.example.reader", app.getDataString() + " " + app.getPackage());

        assertTrue(go("zxing://scan/"));
        assertEquals(ACTION_VIEW + " zxing://scan/", startedUri());
        // Robolectric now fails starts that no activity resolves; mailto and tel links must still
        // count as handled, with nothing started.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(go("mailto:a@b.example") && go("tel:0101"));
        assertNull(started());

        assertTrue(go("codegate://finish"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkErrorBlanksThePageAndCloses() {
        client.onReceivedError(view, request(PAGE), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return ""; }
        });
        // A host lookup error blanks the page first, then asks; OK on the network error dialog
        // finishes.
        assertEquals("about:blank", loaded());
        AlertDialog dialog = latestDialog();
        assertEquals(activity.getString(com.eldazo.exocobio.overseadist.R.string.req_network_err), message(dialog));
        click(dialog, BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dpadWalksTheHistory() {
        // DPAD_RIGHT is not taken; DPAD_LEFT is taken and goes back once while history exists.
        assertFalse(client.shouldOverrideKeyEvent(view, new KeyEvent(ACTION_DOWN, KEYCODE_DPAD_RIGHT)));
        shadowOf(view).setCanGoBack(true);
        assertTrue(client.shouldOverrideKeyEvent(view, new KeyEvent(ACTION_DOWN, KEYCODE_DPAD_LEFT)));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
    }

    @Test
    public void sslErrorAsks() {
        SslErrorHandler handler = new SslErrorHandler() {
            public void proceed() { done += "proceed "; }
            public void cancel() { done += "cancel "; }
        };
        // A null SslError is enough, as only the dialog's buttons are used; OK proceeds, the
        // negative button cancels, and back cancels and dismisses the dialog.
        client.onReceivedSslError(view, handler, null);
        click(latestDialog(), BUTTON_POSITIVE);
        client.onReceivedSslError(view, handler, null);
        click(latestDialog(), BUTTON_NEGATIVE);
        client.onReceivedSslError(view, handler, null);
        latestDialog().dispatchKeyEvent(new KeyEvent(ACTION_UP, KEYCODE_BACK));
        assertEquals("proceed cancel cancel ", done);
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void pageDialogsSettleTheResult() {
        // One JsResult serves both the alert and the first confirm; each confirm() reaches the
        // receiver with true.
        JsResult result = new JsResult(r -> done += r.getResult() + " ");
        chrome.onJsAlert(view, PAGE, "Saved", result);
        assertEquals("Notice Saved", shadowOf(latestDialog()).getTitle() + " " + message(latestDialog()));
        click(latestDialog(), BUTTON_POSITIVE);
        chrome.onJsConfirm(view, PAGE, "Delete?", result);
        click(latestDialog(), BUTTON_POSITIVE);
        JsResult refused = new JsResult(r -> done += r.getResult() + " ");
        chrome.onJsConfirm(view, PAGE, "Delete?", refused);
        click(latestDialog(), BUTTON_NEGATIVE);
        assertEquals("true true ", done);
        // The negative button cancels, which adds nothing to done, so the string holds only the
        // two confirmations.
        assertTrue(shadowOf(refused).wasCancelled());
    }

    @Test
    public void newWindowOpensInADialog() {
        WebView.WebViewTransport transport = view.new WebViewTransport();
        // The Message targets the activity's handler and carries the transport, which receives the
        // child WebView.
        chrome.onCreateWindow(view, false, true, Message.obtain(activity.handler, 1, transport));
        WebView child = transport.getWebView();
        Dialog popup = ShadowDialog.getLatestDialog();
        // The child is shown inside a dialog whose window holds it; the child's own chrome client
        // closes that dialog.
        assertSame(popup.getWindow().getDecorView(), child.getRootView());
        assertTrue(popup.isShowing());
        shadowOf(child).getWebChromeClient().onCloseWindow(child);
        assertFalse(popup.isShowing());
    }

    @Test
    public void customViewCoversTheWindow() {
        View video = new View(activity);
        chrome.onShowCustomView(video, () -> done += "hidden");
        // The custom view is placed inside a cover view added to the decor view, and the window
        // goes fullscreen until the view is hidden.
        View cover = (View) video.getParent();
        assertSame(activity.getWindow().getDecorView(), cover.getParent());
        assertNotEquals(0, activity.getWindow().getAttributes().flags & FLAG_FULLSCREEN);
        chrome.onHideCustomView();
        assertNull(cover.getParent());
        assertEquals(0, activity.getWindow().getAttributes().flags & FLAG_FULLSCREEN);
        // Hiding removes the cover, clears the flag and runs the callback once.
        assertEquals("hidden", done);
    }

    @Test
    public void fileChooserAsksFor2002() {
        ValueCallback<Uri[]> callback = files -> { };
        chrome.onShowFileChooser(view, callback, null);
        IntentForResult chooser = started();
        // The chooser asks with request code 2002 around a GET_CONTENT intent, and the page's
        // callback is kept on the activity until the result comes back.
        assertEquals(ACTION_CHOOSER + " 2002", chooser.intent.getAction() + " " + chooser.requestCode);
        assertEquals(ACTION_GET_CONTENT, chooser.intent.<Intent>getParcelableExtra(EXTRA_INTENT).getAction());
        assertSame(callback, activity.filePathCallback);
    }
}
