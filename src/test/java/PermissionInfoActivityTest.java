/*
 * Robolectric tests for the permission-info screen. Pressing OK must request camera, fine location
 * and notification permissions one at a time, with a rationale dialog before location when the
 * platform asks for one, then open the web view at the app host and finish. The test activity is
 * built in a field initializer, so JUnit gives each test method a fresh one. A second test checks
 * the double-back exit, which also moves the task to the back.
 */
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.eldazo.exocobio.overseadist.R;
import com.eldazo.scanner.controller.PermissionInfoActivity;
import com.eldazo.scanner.controller.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import support.AppHarness;

import static android.Manifest.permission.*;
import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionInfoActivityTest {

    private final PermissionInfoActivity activity = Robolectric.buildActivity(PermissionInfoActivity.class).setup().get();

    /**
     * Requires exactly one pending request, for exactly this permission, then answers it with a
     * denial; the flow must go on to the next permission even when each one is refused.
     */
    private void answer(String permission) {
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertArrayEquals(new String[]{permission}, request.intent.getStringArrayExtra(EXTRA_REQUEST_PERMISSIONS_NAMES));
        // No second request may already be queued, so the permissions are asked one after another
        // and never together.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PERMISSION_DENIED}));
    }

    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void okAsksEachPermissionInTurnThenOpensTheWebView() {
        // Only location is flagged for a rationale, so only that step must show the prompt.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        activity.findViewById(R.id.btnPermissionOk).performClick();
        answer(CAMERA);
        AlertDialog rationale = AppHarness.latestDialog();
        assertEquals(activity.getString(R.string.prompt_title), shadowOf(rationale).getTitle());
        assertEquals(activity.getString(R.string.prompt_location), AppHarness.message(rationale));
        // The location request waits until the rationale dialog is confirmed.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        AppHarness.click(rationale, AlertDialog.BUTTON_POSITIVE);
        answer(ACCESS_FINE_LOCATION);
        answer(POST_NOTIFICATIONS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // After the last answer the screen opens the web view at the app host URL and finishes.
        assertEquals("https://app-host.example/", next.getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
        back();
        assertEquals(activity.getString(R.string.finishApp), ShadowToast.getTextOfLatestToast());
        // exitPressed clears when the two-second window ends; the next press starts over with a
        // second toast.
        AppHarness.waitFor(() -> !activity.exitPressed);
        back();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        back();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Leaving kills the process and also moves the task to the back.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}
