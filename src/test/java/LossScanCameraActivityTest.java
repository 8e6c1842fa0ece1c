import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Vibrator;

import com.bumptech.glide.RequestBuilder;
import com.eldazo.exocobio.overseadist.R;
import com.eldazo.scanner.controller.LossScanCameraActivity;
import com.eldazo.scanner.controller.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import app.feedback.CommonUtil;
import app.webbridge.ApiClient;
import app.webbridge.JsBridge;
import server.StandInServer;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.AppHarness.*;

@RunWith(RobolectricTestRunner.class)
public class LossScanCameraActivityTest {

    private StandInServer server;
    private ActivityController<LossScanCameraActivity> controller;
    private LossScanCameraActivity activity;
    /**
     * Holds the last dialog seen; it is handed to nextDialog and replaced by the result, so each
     * scan is compared with the dialog from the previous scan.
     */
    private AlertDialog dialog;

    @Before
    public void start() throws Exception {
        server = startServer(StandInServer.DEFAULT_DATA);
        // The recover request is later asserted to carry exactly this cookie value, so the two
        // must match.
        CommonUtil.putStringPref(RuntimeEnvironment.getApplication(), "COOKIE_TOKEN", "SESSION=s1");
    }

    @After
    public void stop() {
        // The activity is destroyed before the server stops, and this throws if the test never
        // called open.
        controller.destroy();
        server.stop();
    }

    private void open(Intent intent, boolean camera) {
        // Permission has to be granted before setup(), because setup creates and resumes the
        // activity in one call; the denial test relies on leaving it out.
        if (camera) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(LossScanCameraActivity.class, intent).setup();
        activity = controller.get();
    }

    private void open(boolean camera) {
        // An empty JSON object is the smallest infoJsonString the screen is opened with.
        open(new Intent(RuntimeEnvironment.getApplication(), LossScanCameraActivity.class).putExtra("infoJsonString", "{}"), camera);
    }

    /**
     * Asserts the code was shown, takes the next dialog, presses its positive button and returns
     * that dialog's message text.
     */
    private String scanAndConfirm(String code) throws Exception {
        assertTrue(showQr(code));
        dialog = nextDialog(dialog);
        click(dialog, BUTTON_POSITIVE);
        return message(dialog);
    }

    private String shown() {
        return activity.goodsNameText.getText() + " " + activity.originText.getText() + " " + activity.pointText.getText()
                + " " + activity.inDateText.getText() + " " + ((RequestBuilder<?>) activity.productImage.getTag()).getModel();
    }

    /**
     * Shared by the back-press and confirm-button paths: the screen must be finishing with
     * RESULT_OK and releaseLoss set to "Y".
     */
    private void assertReleased() {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Y", shadowOf(activity).getResultIntent().getStringExtra("releaseLoss"));
    }

    @Test
    public void thePageOpensItTwoCodesAreRecoveredAndBackReloadsThePage() throws Exception {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", "https://page.example/")).setup().get();
        while (shadowOf(page).getNextStartedActivityForResult() != null);
        ((JsBridge) shadowOf(page.webView).getJavascriptInterface("Android")).htmlParamEventHandler("LOSS_RECOVERY_SCAN", "{}");
        // Runs work posted to the main looper by the bridge handler before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // The page must start the scanner with request code 7000; the result is later fed back
        // under that same intent.
        assertEquals(7000, started.requestCode);
        open(started.intent, true);

        String success = activity.getString(R.string.exocoweb_loss_process_success_msg);
        assertEquals(success, scanAndConfirm("QR-D1-1"));
        // The first request the server saw must be the recover call, carrying the scanned code as
        // qrCd and the saved session cookie.
        StandInServer.SeenRequest recover = server.requests().get(0);
        assertEquals("/api/mobiledist/loss/data/recover", recover.path);
        assertEquals("QR-D1-1", recover.params.get("qrCd"));
        assertEquals("SESSION=s1", recover.cookie);
        assertTrue(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
        assertEquals("Cream Lee Park 2024-05-02 https://goods-server.example/img/g1.png", shown());
        assertEquals(success, scanAndConfirm("QR-D4-1"));
        assertEquals("Serum Kim Choi 2024-05-04 https://goods-server.example/img/s.png", shown());

        activity.onBackPressed();
        assertReleased();
        // Passes the scanner's result back to the page, which must then reload its web view
        // exactly once.
        shadowOf(page).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());
    }

    @Test
    public void anUnknownCodeOrAnUnreachableServerKeepsScanningAndConfirmReleases() throws Exception {
        open(true);
        assertEquals("Unknown QR code: QR-X", scanAndConfirm("QR-X"));
        // Nothing listens on port 1 of localhost, so the check call fails and the test waits for
        // the screen's error log.
        ApiClient.apiBaseUrl = "http://127.0.0.1:1/";
        assertTrue(showQr("QR-D3-1"));
        waitForLog("LossScanCameraActivity", "loss check api error");
        // With the base URL restored, the same code is scanned again and accepted, so a failed
        // check does not block a retry of that code.
        ApiClient.apiBaseUrl = server.baseUrl();
        scanAndConfirm("QR-D3-1");
        // Only the prefix is compared; the image URL at the end is not checked here.
        assertTrue(shown().startsWith("Cream Lee Choi 2024-05-03"));

        // The confirm button releases the screen the same way back did in the first test.
        activity.findViewById(R.id.btnScanConfirm).performClick();
        assertReleased();
    }

    @Test
    public void cameraPermissionDeniedCloses() {
        open(false);
        // With no permission granted, denying the request shows a toast and finishes the screen.
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("need to camera permission", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
