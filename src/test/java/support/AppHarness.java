package support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.webbridge.ApiClient;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the stand-in server, waiting on the main looper, dialogs, and camera frames. */
public final class AppHarness {

    /** Starts the stand-in server on a free port and points the app's two base URLs at it. */
    public static StandInServer startServer(String dataFile) throws Exception {
        StandInServer server = new StandInServer(dataFile, 0);
        ApiClient.apiBaseUrl = server.baseUrl();
        ApiClient.configBaseUrl = server.baseUrl();
        return server;
    }

    /** Runs the main looper until the condition holds (network answers and timers arrive from other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until a line logged under this tag starts with the prefix. */
    public static void waitForLog(String tag, String prefix) throws InterruptedException {
        waitFor(() -> ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(prefix)));
    }

    /** Waits for a new showing alert dialog (not the one given) and returns it. */
    public static AlertDialog nextDialog(AlertDialog previous) throws InterruptedException {
        waitFor(() -> {
            AlertDialog d = latestDialog();
            return d != null && d != previous && d.isShowing();
        });
        return latestDialog();
    }

    public static AlertDialog latestDialog() {
        return (AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
    }

    public static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    public static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The back button and the back key each ask before closing: cancel keeps the screen, OK closes it. */
    public static void backAsksBeforeClosing(Activity activity, int backButtonId, String title) throws InterruptedException {
        AlertDialog dialog = latestDialog();
        activity.findViewById(backButtonId).performClick();
        dialog = nextDialog(dialog);
        assertEquals(title, String.valueOf(shadowOf(dialog).getTitle()));
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        dialog = nextDialog(dialog);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    /**
     * Shows the stand-in camera a frame with this code on it; false when nothing is bound to take it. A padding puts
     * that many bytes after each row, as a camera whose rows are wider than the image does (its chroma interleaved).
     */
    public static boolean showCode(String text, BarcodeFormat format, int padding) throws Exception {
        int size = 240;
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, size, format == BarcodeFormat.QR_CODE ? size : 80);
        int width = matrix.getWidth(), height = matrix.getHeight();
        int stride = width + padding, chromaStride = padding > 0 ? stride : width / 2;
        byte[] y = new byte[stride * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                y[row * stride + col] = (byte) (matrix.get(col, row) ? 0 : 255);
            }
        }
        byte[] chroma = new byte[chromaStride * height / 2];
        Arrays.fill(chroma, (byte) 128);
        return ProcessCameraProvider.deliverFrame(y, chroma, chroma.clone(), width, height, stride, chromaStride, padding > 0 ? 2 : 1);
    }

    public static boolean showQr(String text) throws Exception {
        return showCode(text, BarcodeFormat.QR_CODE, 0);
    }

    /** Answers the activity's pending permission request as the framework does, every permission with this result. */
    public static void answerPermissions(Activity activity, int result) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
