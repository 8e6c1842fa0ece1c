/*
 * Robolectric tests for the main screen, the app guide and the scan guide. openMain reaches the
 * main screen the way the web bridge does, by calling goMain on a JsBridge and building the intent
 * that call started. The tests cover the main buttons, the center image per locale, leaving with
 * two back presses inside a window of about two seconds, the scan guide timer that opens the
 * camera after about three seconds (and how pause, resume, OK and back change it), and the app
 * guide pager and its buttons.
 */
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldazo.exocobio.overseadist.R;
import com.eldazo.scanner.controller.AppGuideActivity;
import com.eldazo.scanner.controller.CustomMainActivity;
import com.eldazo.scanner.controller.ScanCameraActivity;
import com.eldazo.scanner.controller.ScanGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import app.webbridge.JsBridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.AppHarness.*;

@RunWith(RobolectricTestRunner.class)
public class MainAndGuideScreensTest {

    private static CustomMainActivity openMain() {
        // A bare Activity serves only as the context whose started intent carries the main screen.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new JsBridge(page, page, null, null).goMain();
        Intent intent = shadowOf(page).getNextStartedActivity();
        return Robolectric.buildActivity(CustomMainActivity.class, intent).setup().get();
    }

    private static void assertOpensScanGuide(Activity from) {
        // Flags are compared with equals, so any flag besides FLAG_ACTIVITY_CLEAR_TOP fails the
        // check, as does a scanUIType other than "P".
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ScanGuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("P", next.getStringExtra("scanUIType"));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
    }

    private static int centerImage(CustomMainActivity main) {
        // Identifies the drawable by the resource id it was created from.
        return shadowOf(main.centerImage.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void mainScreenButtonsAndLocaleImage() {
        CustomMainActivity main = openMain();
        // With the default qualifiers the main screen shows the English image.
        assertEquals(R.drawable.exoco_main_en, centerImage(main));
        main.findViewById(R.id.btn_main_menu).performClick();
        Intent menu = shadowOf(main).getNextStartedActivity();
        assertEquals(AppGuideActivity.class.getName(), menu.getComponent().getClassName());
        AppGuideActivity guide = Robolectric.buildActivity(AppGuideActivity.class, menu).setup().get();
        guide.findViewById(R.id.img_guide_close).performClick();
        assertTrue(guide.isFinishing());
        // Closing the guide finishes only the guide; the main screen stays open underneath.
        assertFalse(main.isFinishing());
        main.findViewById(R.id.btn_main_user_camera).performClick();
        assertOpensScanGuide(main);

        // New qualifiers apply to activities built afterwards, so a second main screen is opened;
        // under "fr" it shows exocobio_icon instead.
        RuntimeEnvironment.setQualifiers("fr");
        assertEquals(R.drawable.exocobio_icon, centerImage(openMain()));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        CustomMainActivity main = openMain();
        // One ACTION_DOWN event is reused for every press.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The main screen consumes the first back press and warns with the finishApp toast instead
        // of leaving.
        assertTrue(main.dispatchKeyEvent(back));
        assertEquals(main.getString(R.string.finishApp), ShadowToast.getTextOfLatestToast());
        long start = System.currentTimeMillis();
        // exitPending clears after the window closes; the 1900 ms lower bound allows 100 ms of
        // slack on a two-second window.
        waitFor(() -> !main.exitPending);
        assertTrue(System.currentTimeMillis() - start >= 1900);

        // After the window has closed, the next press counts as a first press again: a second
        // toast appears and the process lives.
        main.dispatchKeyEvent(back);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // A press inside the window kills the process and shows no third toast.
        main.dispatchKeyEvent(back);
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static ActivityController<ScanGuideActivity> scanGuide() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanGuideActivity.class).putExtra("scanUIType", "P");
        return Robolectric.buildActivity(ScanGuideActivity.class, intent).setup();
    }

    /**
     * Reads started intents through the application shadow rather than the activity's, then
     * requires the guide to be finishing.
     */
    private static void assertOpensCamera(Activity from) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ScanCameraActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    @Test
    public void scanGuideOpensCameraAfterThreeSeconds() throws Exception {
        ActivityController<ScanGuideActivity> controller = scanGuide();
        // Keeps the timer created on the first resume so the check below can be made on it after
        // the pause.
        Timer left = controller.get().guideTimer;
        controller.pause().resume();
        // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled, which
        // proves pausing cancelled the old timer.
        assertThrows(IllegalStateException.class, () -> left.schedule(new TimerTask() { public void run() { } }, 0));
        ScanGuideActivity guide = controller.get();
        long start = System.currentTimeMillis();
        waitFor(guide::isFinishing);
        // Timing starts after the resume and must reach at least 2900 ms, so resuming restarts the
        // full three-second delay rather than continuing the old one.
        assertTrue(System.currentTimeMillis() - start >= 2900);
        assertOpensCamera(guide);
    }

    @Test
    public void scanGuideOkWithPermissionsOpensCameraAtOnce() {
        // Both permissions the guide asks for are granted up front, so OK skips the prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        ScanGuideActivity guide = scanGuide().get();
        Timer timer = guide.guideTimer;
        guide.findViewById(R.id.expOkBtn).performClick();
        assertOpensCamera(guide);
        // OK also cancels the timer, so the camera is not opened a second time when the delay runs
        // out.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() { public void run() { } }, 0));
    }

    @Test
    public void scanGuideOkWithoutPermissionsAsksForThem() {
        ScanGuideActivity guide = scanGuide().get();
        guide.findViewById(R.id.expOkBtn).performClick();
        AlertDialog dialog = latestDialog();
        assertEquals(guide.getString(R.string.prompt_title), shadowOf(dialog).getTitle().toString());
        assertEquals(guide.getString(R.string.tfit_check_authority), message(dialog));
        // No permission request is made until the prompt dialog is confirmed.
        assertNull(shadowOf(guide).getNextStartedActivityForResult());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent request = shadowOf(guide).getNextStartedActivityForResult().intent;
        // The request intent lists camera first, then fine location.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        // Asking for permissions leaves the guide open.
        assertFalse(guide.isFinishing());
    }

    @Test
    public void scanGuideBackClosesAndCancelsTimer() {
        // The first pass uses the on-screen back button, the second the hardware back key.
        for (boolean key : new boolean[] {false, true}) {
            ActivityController<ScanGuideActivity> controller = scanGuide();
            ScanGuideActivity guide = controller.get();
            if (key) guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            else guide.findViewById(R.id.btnMenuBack).performClick();
            assertTrue(guide.isFinishing());
            // Drives the lifecycle through destroy before the timer task is checked.
            controller.pause().stop().destroy();
            // TimerTask.cancel returns false when no execution is still pending, so the task was
            // already cancelled and cannot open the camera later.
            assertFalse(guide.guideTask.cancel());
        }
    }

    @Test
    public void appGuidePagesAndButtons() {
        AppGuideActivity guide = Robolectric.buildActivity(AppGuideActivity.class).setup().get();
        // The manifest must declare the guide so it can be resolved by an explicit intent.
        assertNotNull(guide.getPackageManager().resolveActivity(new Intent(guide, AppGuideActivity.class), 0));
        View scan = guide.findViewById(R.id.btnScanCamera);
        int[] titles = {R.string.dmf_guide_step1, R.string.dmf_guide_step2, R.string.dmf_guide_step3};
        int[] texts = {R.string.dmf_guide_text1, R.string.dmf_guide_text2, R.string.dmf_guide_text3};
        int[] images = {R.drawable.guide_step1, R.drawable.guide_step2, R.drawable.guide_step3};
        // Returns to page 0 after page 2 to check that paging backward restores the first page's
        // content and hides the scan button again.
        for (int page : new int[] {0, 1, 2, 0}) {
            guide.pager.setCurrentItem(page);
            assertEquals(guide.getString(titles[page]), ((TextView) guide.findViewById(R.id.txtGuideTitle)).getText().toString());
            assertEquals(guide.getString(texts[page]), ((TextView) guide.findViewById(R.id.txtGuideText)).getText().toString());
            assertEquals(images[page], shadowOf(((ImageView) guide.findViewById(R.id.imgGuide)).getDrawable()).getCreatedFromResId());
            // The scan button is visible only on the third page.
            assertEquals(page == 2 ? View.VISIBLE : View.GONE, scan.getVisibility());
        }

        // Each of the two buttons runs on a fresh guide, opens the scan guide and finishes this
        // screen.
        for (int button : new int[] {R.id.btnScanCamera, R.id.guide_skip}) {
            guide = Robolectric.buildActivity(AppGuideActivity.class).setup().get();
            guide.findViewById(button).performClick();
            assertOpensScanGuide(guide);
            assertTrue(guide.isFinishing());
        }
        guide = Robolectric.buildActivity(AppGuideActivity.class).setup().get();
        guide.findViewById(R.id.img_guide_close).performClick();
        assertTrue(guide.isFinishing());
        // Close finishes the guide without starting anything else.
        assertNull(shadowOf(guide).getNextStartedActivity());
    }
}
