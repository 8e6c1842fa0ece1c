/*
 * Drives SplashActivity under Robolectric against a StandInServer and checks which screen it opens
 * next. Each test starts the server with a data file, builds the activity, then polls the main
 * looper until an intent has been started, and compares that intent's component or its "url"
 * extra. The update tests show that the version data served decides between a blocking update
 * dialog and moving on to the permission screen. The last test shows that the stored notification
 * setting either creates the notification channel and starts ExocoFirebaseService, or deletes the
 * channel and stops the service.
 */
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import com.eldazo.exocobio.overseadist.R;
import com.eldazo.scanner.controller.PermissionInfoActivity;
import com.eldazo.scanner.controller.SplashActivity;
import com.eldazo.scanner.service.ExocoFirebaseService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;

import app.feedback.CommonUtil;
import server.StandInServer;
import support.AppHarness;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    /**
     * Holds the last intent seen by next(); it is assigned inside the waitFor condition so the
     * polled value is still there after the loop ends.
     */
    private Intent started;

    @After
    public void stopServer() {
        // Only tests that need the network assign server; the notification test never does, so the
        // null check keeps teardown from failing there.
        if (server != null) server.stop();
    }

    /**
     * setup() runs create, start and resume, but the next screen may only come after the server
     * answers on another thread, so the intent is read through next() and not at once.
     */
    private Intent splash(Intent intent) throws Exception {
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        return next();
    }

    private Intent next() throws Exception {
        // AppHarness.waitFor idles the main looper every 10 ms and fails the test if no activity
        // has been started within 10 seconds.
        AppHarness.waitFor(() -> (started = shadowOf(app).getNextStartedActivity()) != null);
        return started;
    }

    /**
     * Writes {"version": <arg>} to a temporary file that the server serves; the argument goes in
     * unquoted, so data("null") gives {"version":null}.
     */
    private static String data(String version) throws Exception {
        Path file = Files.createTempFile("config", ".json");
        file.toFile().deleteOnExit();
        Files.writeString(file, "{\"version\":" + version + "}");
        return file.toString();
    }

    private void assertPermissionScreenNext() throws Exception {
        assertEquals(PermissionInfoActivity.class.getName(), splash(null).getComponent().getClassName());
    }

    @Test
    public void startsThroughCreateAndResume() throws Exception {
        server = AppHarness.startServer(StandInServer.DEFAULT_DATA);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertSame(activity, SplashActivity.instance);
        // A back press on the splash screen must not finish it, and the permission screen must
        // still follow.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(PermissionInfoActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void withBothPermissionsOpensTheShopOrItsNotifications() throws Exception {
        server = AppHarness.startServer(StandInServer.DEFAULT_DATA);
        shadowOf(app).grantPermissions(CAMERA, ACCESS_FINE_LOCATION);
        // With both permissions granted the next screen gets the shop root as its url; a pushFlag
        // of "Y" switches it to the notification page.
        assertEquals("https://mobile.shop.example/", splash(null).getStringExtra("url"));
        assertEquals("https://mobile.shop.example/notification", splash(new Intent().putExtra("pushFlag", "Y")).getStringExtra("url"));
    }

    @Test
    public void forcedUpdateDialogOpensTheDownload() throws Exception {
        // verNo and upVerNo are equal here (both 1.0.4), the case that brings up the forced update
        // dialog.
        server = AppHarness.startServer(data("{\"verNo\":\"1.0.4\",\"upVerNo\":\"1.0.4\",\"downUrl\":\"https://dl.example/a.apk\"}"));
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = AppHarness.nextDialog(null);
        assertEquals(activity.getString(R.string.exo_splash_pop_up), AppHarness.message(dialog));
        assertEquals(activity.getString(R.string.exo_splash_pop_btn_up), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // The dialog can't be dismissed by back or an outside touch, so the update button is the
        // only way on; it opens downUrl and finishes the splash.
        assertFalse(shadowOf(dialog).isCancelable());
        AppHarness.click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://dl.example/a.apk", view.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionalUpdateFailedAnswerAndServerDownGoOnToPermissions() throws Exception {
        // upVerNo 1.0.3 with verNo 1.0.4 shows no dialog; after that a version of null, and then
        // no server at all, must each still lead to the permission screen.
        server = AppHarness.startServer(data("{\"verNo\":\"1.0.4\",\"upVerNo\":\"1.0.3\"}"));
        assertPermissionScreenNext();
        assertNull(AppHarness.latestDialog());
        server.stop();
        server = AppHarness.startServer(data("null"));
        assertPermissionScreenNext();
        server.stop();
        assertPermissionScreenNext();
    }

    @Test
    public void notificationSettingCreatesOrDeletesTheChannel() {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // create() alone is enough: with no stored APP_NOTIFICATION value the "exocobio" channel
        // is made and the service is started.
        Robolectric.buildActivity(SplashActivity.class).create();
        assertNotNull(notifications.getNotificationChannel("exocobio"));
        assertEquals(ExocoFirebaseService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Turning the setting off makes the next create delete the channel and stop the same
        // service.
        CommonUtil.putBooleanPref(app, "APP_NOTIFICATION", false);
        Robolectric.buildActivity(SplashActivity.class).create();
        assertNull(notifications.getNotificationChannel("exocobio"));
        assertEquals(ExocoFirebaseService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
