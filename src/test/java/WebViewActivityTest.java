/*
 * Checks how WebViewActivity sets up its WebView and how results from other screens reach the
 * page. start() stores a session cookie, grants the location and storage permissions, builds the
 * activity on URL and idles the main looper so posted setup work has run. The scan and file tests
 * start a screen through the bridge or chrome client and then answer it with answer(), which feeds
 * the result to the activity and idles again. The cookie and back-press tests show how the stored
 * AUTO_LOGIN flag and the WebView history change the activity's behaviour.
 */
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.eldazo.scanner.controller.WebViewActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import app.feedback.CommonUtil;
import app.web.AppWebViewClient;
import app.web.WebChromeHandler;
import app.webbridge.JsBridge;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String URL = "https://mobile.shop.example/";

    private WebViewActivity start() {
        // Set before the activity exists, so the tests can see whether startup removes it.
        CookieManager.getInstance().setCookie(URL, "SESSION=1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", URL)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void answer(ShadowActivity shadow, int resultCode, Intent data) {
        // Takes the most recently started for-result intent and answers it, so it must follow the
        // start it belongs to.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsItsUrlWithTheBridgeAndItsClients() {
        WebViewActivity activity = start();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(URL, web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("Android") instanceof JsBridge);
        assertTrue(web.getWebViewClient() instanceof AppWebViewClient);
        assertTrue(web.getWebChromeClient() instanceof WebChromeHandler);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView.getSettings().getMixedContentMode());
        // Opening the page clears the first-use flag, and without AUTO_LOGIN the session cookie
        // set in start() is removed.
        assertFalse(CommonUtil.getBooleanPref(activity, "FirstAppUser", true));
        assertNull(CookieManager.getInstance().getCookie(URL));
        // The stored FCM_TOKEN must match the token FirebaseMessaging reports.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), CommonUtil.getStringPref(activity, "FCM_TOKEN"));
    }

    @Test
    public void autoLoginKeepsTheCookies() {
        CommonUtil.putBooleanPref(RuntimeEnvironment.getApplication(), "AUTO_LOGIN", true);
        start();
        assertEquals("SESSION=1", CookieManager.getInstance().getCookie(URL));
    }

    @Test
    public void scanResultsAndTheChosenFileReachThePage() {
        WebViewActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        ShadowWebView web = shadowOf(activity.webView);
        JsBridge bridge = (JsBridge) web.getJavascriptInterface("Android");
        bridge.htmlParamEventHandler("IN_APPLICATION_SCAN", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        answer(shadow, Activity.RESULT_OK, new Intent().putExtra("joinedData", "D1,D2"));
        // The joinedData extra goes back to the page as detailIds inside a setDetailIds call, e.g.
        // "D1,D2" gives {"detailIds":"D1,D2"}.
        assertEquals("javascript:setDetailIds({\"detailIds\":\"D1,D2\"});", web.getLastLoadedUrl());
        bridge.htmlParamEventHandler("LOSS_RECOVERY_SCAN", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        answer(shadow, Activity.RESULT_OK, new Intent().putExtra("releaseLoss", "Y"));
        // A releaseLoss of "Y" reloads the page once instead of calling a script.
        assertEquals(1, web.getReloadInvocations());

        List<Uri[]> files = new ArrayList<>();
        WebChromeClient chrome = web.getWebChromeClient();
        Uri file = Uri.parse("content://media/1");
        // files::add records what each chooser hands back, so the two answers can be checked in
        // order: the chosen Uri wrapped in an array, then null for a cancel.
        chrome.onShowFileChooser(activity.webView, files::add, null);
        answer(shadow, Activity.RESULT_OK, new Intent().setData(file));
        chrome.onShowFileChooser(activity.webView, files::add, null);
        answer(shadow, Activity.RESULT_CANCELED, null);
        assertArrayEquals(new Uri[]{file}, files.get(0));
        assertNull(files.get(1));
    }

    @Test
    public void backGoesThroughHistoryThenFinishes() {
        WebViewActivity activity = start();
        // Two history entries let the first back press go back; with one entry left the second
        // press finishes the activity.
        shadowOf(activity.webView).pushEntryToHistory(URL);
        shadowOf(activity.webView).pushEntryToHistory(URL + "item");
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
