/*
 * Drives the incoming scan screen under Robolectric against a local HTTP server. QR codes are fed
 * in through the harness, and each scan's dialog is read and confirmed. The tests check the count,
 * the server requests, the confirm and reset buttons, the close dialog and the permission path.
 * Each test must call open, because the teardown destroys the controller that open sets.
 */
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Vibrator;

import com.bumptech.glide.RequestBuilder;
import com.eldazo.exocobio.overseadist.R;
import com.eldazo.scanner.controller.IncomingScanCameraActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

import app.feedback.CommonUtil;
import app.webbridge.ApiClient;
import server.StandInServer;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.AppHarness.*;

@RunWith(RobolectricTestRunner.class)
public class IncomingScanCameraActivityTest {

    private StandInServer server;
    private ActivityController<IncomingScanCameraActivity> controller;
    private IncomingScanCameraActivity activity;
    private AlertDialog dialog;

    @Before
    public void start() throws Exception {
        // The session cookie stored here is what the activity sends as the Cookie header, which is
        // later checked against check.cookie.
        server = startServer(StandInServer.DEFAULT_DATA);
        CommonUtil.putStringPref(RuntimeEnvironment.getApplication(), "COOKIE_TOKEN", "SESSION=s1");
    }

    @After
    public void stop() {
        // Destroys only the last controller, so a test that opens a second screen must destroy the
        // first one itself.
        controller.destroy();
        server.stop();
    }

    /**
     * Builds the infoJsonString extra that the screen reads; inQty is the expected count, and
     * inoutId goes with every check request.
     */
    private void open(boolean camera, int inQty, String inoutId) {
        open(camera, "{\"params\":{\"inQty\":" + inQty + ",\"goodsNm\":\"Serum\",\"outUserNm\":\"Lee\",\"goodsPath\":\"img/s.png\",\"inoutId\":\"" + inoutId + "\"}}");
    }

    private void open(boolean camera, String info) {
        // Without the grant, the activity's permission request is left open for the test to
        // answer.
        if (camera) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(IncomingScanCameraActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                IncomingScanCameraActivity.class).putExtra("infoJsonString", info)).setup();
        activity = controller.get();
    }

    /**
     * The harness shows the code to the scanner; the returned text is the message of the dialog
     * that follows the previous one.
     */
    private String scan(String code) throws Exception {
        assertTrue(showQr(code));
        dialog = nextDialog(dialog);
        return message(dialog);
    }

    private String scanAndConfirm(String code) throws Exception {
        String shown = scan(code);
        click(dialog, BUTTON_POSITIVE);
        return shown;
    }

    private String s(int id) {
        return activity.getString(id);
    }

    private String count() {
        return activity.countText.getText().toString();
    }

    @Test
    public void scansTheOrderAndHandsTheBoxesBack() throws Exception {
        open(true, 4, "IO1");
        assertEquals("Serum", activity.goodsNameText.getText().toString());
        assertEquals(s(R.string.exocoweb_incoming_quantity) + " : 4", activity.quantityText.getText().toString());
        assertEquals("Lee", activity.locationText.getText().toString());
        assertEquals("0", count());
        // The image request is stored as the view's tag, and its model shows goodsPath resolved
        // against the server's base URL.
        assertEquals("https://server.example/img/s.png", ((RequestBuilder<?>) activity.productImage.getTag()).getModel().toString());

        assertEquals(s(R.string.exocoweb_scan_success), scan("QR-D1-1"));
        // The first request is the QR check, carrying the code, the order id and the stored
        // cookie.
        StandInServer.SeenRequest check = server.requests().get(0);
        assertEquals("/api/mobiledist/ingoods/confirm/qrScan", check.path);
        assertEquals("QR-D1-1", check.params.get("qrCd"));
        assertEquals("IO1", check.params.get("inoutId"));
        assertEquals("SESSION=s1", check.cookie);
        assertTrue(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
        // One accepted scan already shows 2 and switches the confirm button and the count icon to
        // their ok look.
        assertEquals("2", count());
        assertEquals(R.drawable.btn_camera_product_confirm_ok_style, shadowOf(activity.confirmButton.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.camera_prod_check, shadowOf(activity.countCheckImage.getDrawable()).getCreatedFromResId());
        click(dialog, BUTTON_POSITIVE);
        // With the server down the check fails and only a log line appears. After a restart the
        // same code is accepted, so a failed check does not record the code.
        server.stop();
        assertTrue(showQr("QR-D2-2"));
        waitForLog("IncomingScanCameraActivity", "qr check api error");
        server = startServer(StandInServer.DEFAULT_DATA);
        scanAndConfirm("QR-D2-2");
        assertEquals("4", count());

        // Confirm now opens the finish dialog. Its positive button closes the screen with
        // RESULT_OK and the accepted ids joined by commas in scan order.
        activity.confirmButton.performClick();
        dialog = nextDialog(dialog);
        click(dialog, BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("D1,D2", shadowOf(activity).getResultIntent().getStringExtra("joinedData"));
    }

    @Test
    public void refusedScansChangeNothingAndACompleteCountAsksNoServer() throws Exception {
        open(true, 3, "IO3");
        // With nothing scanned, confirm returns before it builds a dialog.
        activity.confirmButton.performClick();
        assertNull(latestDialog());
        scanAndConfirm("QR-D1-1");
        // Each refusal shows its own message, the last one naming the order, and the count stays
        // at 2.
        assertEquals(s(R.string.exocoweb_already_scan_error_msg), scanAndConfirm("QR-D1-2"));
        assertEquals(s(R.string.exocoweb_exists_product_error_msg), scanAndConfirm("QR-D5-1"));
        assertEquals(s(R.string.exocoweb_over_count_error_msg), scanAndConfirm("QR-D2-1"));
        assertEquals("This box is not of incoming order IO3", scanAndConfirm("QR-D4-1"));
        assertEquals("2", count());

        // A server that answers every path with 404 sends the check down its error path; the base
        // URL is then pointed back at the working server.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        broken.start();
        ApiClient.apiBaseUrl = "http://127.0.0.1:" + broken.getAddress().getPort() + "/";
        assertTrue(showQr("QR-D3-1"));
        waitForLog("IncomingScanCameraActivity", "qr check api error");
        broken.stop(0);
        ApiClient.apiBaseUrl = server.baseUrl();
        scanAndConfirm("QR-D3-1");
        assertEquals("3", count());

        // At a count of 3, equal to inQty, a further scan is refused locally and the request count
        // does not grow.
        int asked = server.requests().size();
        assertEquals(s(R.string.exocoweb_over_count_error_msg), scanAndConfirm("QR-D2-1"));
        assertEquals(asked, server.requests().size());
    }

    @Test
    public void withoutParamsOrInQtyNothingIsExpectedOrAsked() throws Exception {
        // With no params, or with params that lack inQty, the expected count is 0, so the first
        // scan is already over count and nothing reaches the server.
        open(true, "{}");
        assertEquals(s(R.string.exocoweb_over_count_error_msg), scanAndConfirm("QR-D1-1"));
        controller.destroy();
        open(true, "{\"params\":{\"inoutId\":\"IO1\"}}");
        assertEquals(s(R.string.exocoweb_over_count_error_msg), scanAndConfirm("QR-D1-1"));
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void resetStartsOverAndBackAsksBeforeClosing() throws Exception {
        open(true, 4, "IO1");
        scanAndConfirm("QR-D1-1");
        scan("QR-D2-1");
        // The second scan's dialog is cancelled rather than confirmed before the reset.
        dialog.cancel();
        activity.resetButton.performClick();
        assertEquals("0", count());
        assertEquals(R.drawable.camera_prod_uncheck, shadowOf(activity.countCheckImage.getDrawable()).getCreatedFromResId());
        // Reset puts back the confirm button's original background, so it no longer shows the ok
        // style.
        assertNotEquals(R.drawable.btn_camera_product_confirm_ok_style, shadowOf(activity.confirmButton.getBackground()).getCreatedFromResId());
        dialog = latestDialog();
        assertEquals(s(R.string.exocoweb_scan_reset_msg), message(dialog));
        // The reset dialog's button resumes scanning, and because the scanned codes were cleared,
        // the first code is accepted again.
        click(dialog, BUTTON_POSITIVE);
        assertEquals(s(R.string.exocoweb_scan_success), scanAndConfirm("QR-D1-1"));
        assertEquals("2", count());

        backAsksBeforeClosing(activity, R.id.btnBack, s(R.string.incomeCameraMessage));
    }

    @Test
    public void cameraPermissionDeniedCloses() {
        open(false, 4, "IO1");
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("need to camera permission", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
