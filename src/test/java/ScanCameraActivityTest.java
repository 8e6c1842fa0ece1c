import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.MotionEvent;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCase;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.bumptech.glide.RequestBuilder;
import com.eldazo.exocobio.overseadist.R;
import com.eldazo.scanner.controller.ScanCameraActivity;
import com.google.zxing.BarcodeFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.feedback.CommonUtil;
import app.webbridge.ApiClient;
import server.StandInServer;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.AppHarness.*;

@RunWith(RobolectricTestRunner.class)
public class ScanCameraActivityTest {

    /**
     * goodsCd G1 must be sent with each check, goodsPath is resolved against the app host for the
     * image, and outCount 3 is the target count.
     */
    private static final String INFO = "{\"params\":{\"goodsInfo\":{\"goodsNm\":\"Cream\",\"goodsCd\":\"G1\",\"goodsPath\":\"img/g1.png\"},"
            + "\"userInfo\":{\"userNm\":\"Kim\"},\"outCount\":3}}";
    /**
     * Some tests open the screen twice, so every controller is kept and all of them are destroyed
     * in stop.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private StandInServer server;
    private ScanCameraActivity activity;
    private AlertDialog dialog;

    @Before
    public void start() throws Exception {
        server = startServer(StandInServer.DEFAULT_DATA);
        CommonUtil.putStringPref(RuntimeEnvironment.getApplication(), "COOKIE_TOKEN", "SESSION=s1");
    }

    @After
    public void stop() {
        opened.forEach(ActivityController::destroy);
        server.stop();
    }

    private void open(boolean camera) {
        if (camera) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        opened.add(Robolectric.buildActivity(ScanCameraActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ScanCameraActivity.class).putExtra("infoJsonString", INFO)).setup());
        // activity always points at the most recently opened screen.
        activity = (ScanCameraActivity) opened.get(opened.size() - 1).get();
    }

    /**
     * Leaves the dialog open; scanAndConfirm is the variant that also presses its positive button.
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

    private String confirmShipment() throws Exception {
        // Pressing confirm must raise a new dialog whose message reports the shipment outcome.
        activity.confirmButton.performClick();
        dialog = nextDialog(dialog);
        return message(dialog);
    }

    private String s(int id) {
        return activity.getString(id);
    }

    private static int res(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private float zoom() {
        return activity.cameraInfo.getZoomState().getValue().getZoomRatio();
    }

    /**
     * Builds one pointer per span on the diagonal: pointer 0 sits at 500 - span/2 and the others
     * at 500 + span/2, so with spans 60 and 60 they sit at 470 and 530, 60 apart on each axis.
     */
    private void touch(int action, float... spans) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[spans.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[spans.length];
        for (int i = 0; i < spans.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = coords[i].y = 500 + (i == 0 ? -spans[i] : spans[i]) / 2;
        }
        // Sent to the preview view, where the pinch gesture is read.
        activity.previewView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, spans.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void showsThePageDataAndBindsAZoomableCamera() throws Exception {
        open(true);
        assertEquals("Cream", activity.goodsNameText.getText().toString());
        assertEquals(s(R.string.exocoweb_shipment_quantity) + " : 3", activity.goodsCountText.getText().toString());
        assertEquals("Kim", activity.locationText.getText().toString());
        assertEquals("0", activity.countText.getText().toString());
        // The relative goodsPath img/g1.png is joined to the app host base for the image request.
        assertEquals("https://app-host.example/img/g1.png", ((RequestBuilder<?>) activity.productImage.getTag()).getModel().toString());
        List<UseCase> bound = ProcessCameraProvider.getInstance(activity).get().getBoundUseCases();
        // Preview must be bound before ImageAnalysis, and the camera starts at zoom 1.5.
        assertTrue(bound.get(0) instanceof Preview && bound.get(1) instanceof ImageAnalysis);
        assertEquals(1.5f, zoom(), 0);

        // The second finger goes down at 60 apart and the gap then widens to 200 and 400, which
        // must bring the zoom to 3 within 0.01.
        touch(MotionEvent.ACTION_DOWN, 60);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 60);
        touch(MotionEvent.ACTION_MOVE, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 400, 400);
        assertEquals(3f, zoom(), 0.01);
    }

    @Test
    public void scansBoxesUpToTheCountAndShipsThem() throws Exception {
        open(true);
        assertEquals(s(R.string.exocoweb_scan_success), scan("QR-D1-1"));
        // The first request the server saw must be the release check, carrying the code, the goods
        // code from INFO and the saved cookie.
        StandInServer.SeenRequest check = server.requests().get(0);
        assertEquals("/api/mobiledist/outgoods/release/valid/qrScan", check.path);
        assertEquals("QR-D1-1", check.params.get("qrCd"));
        assertEquals("G1", check.params.get("goodsCd"));
        assertEquals("SESSION=s1", check.cookie);
        assertEquals("2", activity.countText.getText().toString());
        assertTrue(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
        click(dialog, BUTTON_POSITIVE);

        assertEquals(s(R.string.exocoweb_scan_success), scanAndConfirm("QR-D3-1"));
        // Once the count reaches the out count of 3, the check icon and the confirm button style
        // switch to their done state.
        assertEquals("3", activity.countText.getText().toString());
        assertEquals(R.drawable.camera_prod_check, res(activity.countCheckIcon.getDrawable()));
        assertEquals(R.drawable.btn_camera_product_confirm_ok_style, res(activity.confirmButton.getBackground()));
        // A further box after the target is refused with the quantity error.
        assertEquals(s(R.string.exocoweb_shipment_quantity_error_msg), scanAndConfirm("QR-D2-1"));

        assertEquals(s(R.string.exocoweb_shipment_success), confirmShipment());
        assertEquals("G1", server.shipments().get(0).goodsCd);
        // The shipment lists detail ids in scan order; D2 is absent because it was refused.
        assertEquals(Arrays.asList("D1", "D3"), server.shipments().get(0).detailIds);
        click(dialog, BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedScansChangeNothingAndAFailedCheckResumesScanning() throws Exception {
        // With vibration turned off in preferences, accepted scans must not vibrate, as checked
        // below.
        CommonUtil.putBooleanPref(RuntimeEnvironment.getApplication(), "APP_VIBRATE_NOTIFICATION", false);
        open(true);
        scanAndConfirm("QR-D1-1");
        // Confirm is pressed at count 2 of 3; the end of the test shows no shipment was recorded.
        activity.confirmButton.performClick();
        assertEquals(s(R.string.exocoweb_already_scan_error_msg), scanAndConfirm("QR-D1-2"));
        assertEquals(s(R.string.exocoweb_exists_product_error_msg), scanAndConfirm("QR-D5-1"));
        assertEquals(s(R.string.exocoweb_over_count_error_msg), scanAndConfirm("QR-D2-1"));
        assertEquals("Unknown QR code: QR-X", scanAndConfirm("QR-X"));
        // After four refusals the count and pending boxes are unchanged, while the refused code
        // QR-D1-2 is still added to recentCodes.
        assertEquals("2", activity.countText.getText().toString());
        assertEquals(Arrays.asList("D1"), activity.pendingCodes);
        assertEquals(Arrays.asList("QR-D1-1", "QR-D1-2"), activity.recentCodes);
        assertFalse(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());

        // An unreachable base URL makes the check fail; after restoring it, the same code scans
        // successfully, so the failure leaves it scannable.
        ApiClient.apiBaseUrl = "http://127.0.0.1:1/";
        assertTrue(showQr("QR-D3-1"));
        waitForLog("ScanCameraActivity", "qr check api error");
        ApiClient.apiBaseUrl = server.baseUrl();
        assertEquals(s(R.string.exocoweb_scan_success), scan("QR-D3-1"));
        assertTrue(server.shipments().isEmpty());
    }

    @Test
    public void aRefusedOrUnsentShipmentKeepsTheScreen() throws Exception {
        open(true);
        scanAndConfirm("QR-D1-1");
        scanAndConfirm("QR-D3-1");
        // A server restarted with data "{}" still answers, but it refuses the shipment of D1 for
        // G1.
        File empty = File.createTempFile("data", ".json");
        empty.deleteOnExit();
        Files.writeString(empty.toPath(), "{}");
        server.stop();
        server = startServer(empty.getPath());
        assertEquals("Unknown box for goods G1: D1", confirmShipment());
        click(dialog, BUTTON_POSITIVE);
        // With no server reachable, a failed-shipping message is shown instead.
        ApiClient.apiBaseUrl = "http://127.0.0.1:1/";
        assertEquals(s(R.string.exocoweb_failed_shipping_data_error_msg), confirmShipment());
        click(dialog, BUTTON_POSITIVE);
        // Neither failure closes the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void resetStartsOverAndBackAsksBeforeClosing() throws Exception {
        open(true);
        scanAndConfirm("QR-D1-1");
        // The second scan's dialog is cancelled rather than confirmed before reset.
        scan("QR-D3-1");
        dialog.cancel();
        // Reset clears the count, both code lists, the check icon and the confirm style.
        activity.resetButton.performClick();
        assertEquals("0", activity.countText.getText().toString());
        assertTrue(activity.pendingCodes.isEmpty() && activity.recentCodes.isEmpty());
        assertEquals(R.drawable.camera_prod_uncheck, res(activity.countCheckIcon.getDrawable()));
        assertNotEquals(R.drawable.btn_camera_product_confirm_ok_style, res(activity.confirmButton.getBackground()));
        // The first code is accepted again after reset, so reset also forgets previously seen
        // codes.
        assertEquals(s(R.string.exocoweb_scan_success), scanAndConfirm("QR-D1-1"));

        backAsksBeforeClosing(activity, R.id.btnBack, s(R.string.closeScanCameraMessage));
    }

    @Test
    public void otherBarcodesAndPaddedCameraRowsStillScan() throws Exception {
        open(true);
        for (String code : new String[]{"QR-D1-1", "QR-D3-1"}) {
            // Each CODE_128 barcode must be decoded by the scanner before the matching QR code is
            // scanned and confirmed.
            assertTrue(showCode("CODE-" + code, BarcodeFormat.CODE_128, 0));
            waitFor(() -> ("CODE-" + code).equals(activity.scanner.resultText));
            assertEquals(s(R.string.exocoweb_scan_success), scanAndConfirm(code));
        }
        // The last argument is 16 here instead of 0, and the QR code must still decode.
        assertTrue(showCode("QR-D2-1", BarcodeFormat.QR_CODE, 16));
        waitFor(() -> "QR-D2-1".equals(activity.scanner.resultText));
    }

    @Test
    public void cameraPermissionDeniedClosesAndGrantedBindsAgain() throws Exception {
        open(false);
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        // The toast text ends with a period.
        assertEquals("need to camera permission.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        open(false);
        // A second screen opened without permission; its use cases are compared with those bound
        // after a grant.
        List<UseCase> before = ProcessCameraProvider.getInstance(activity).get().getBoundUseCases();
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        List<UseCase> after = ProcessCameraProvider.getInstance(activity).get().getBoundUseCases();
        assertEquals(2, after.size());
        // Granting binds two new use cases, none of them the instances bound before, and the
        // screen stays open.
        assertFalse(after.stream().anyMatch(before::contains));
        assertFalse(activity.isFinishing());
    }
}
