// The start: runs the app under Robolectric against the stand-in server (stubs/server) and prints each screen it reaches.
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.eldazo.scanner.controller.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.webbridge.ApiClient;
import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the phone's part and no more: starts SplashActivity, lets time pass (the main looper is idled while the
 * app's timers and network answers come in), launches each activity the app starts with its intent, and prints
 * each screen and dialog it reaches. Ends after a few quiet seconds.
 * -Dstandin.data=path chooses another data file for the stand-in server, -Dstandin.port a fixed port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AppStart {

    /**
     * Each step sleeps this long in real time, then advances the main looper by as much, so work
     * from other threads and delayed messages both move on.
     */
    static final long TICK_MS = 50;
    /**
     * The run ends once this long passes with no new dialog, screen, outside intent or closed
     * activity.
     */
    static final long QUIET_MS = 5000;
    /**
     * Caps the whole run even when news keeps coming: an app opening a new screen every second
     * would never reach 5000 ms of quiet.
     */
    static final long LIMIT_MS = 60000;

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(System.getProperty("standin.data", StandInServer.DEFAULT_DATA),
                Integer.getInteger("standin.port", 0));
        ApiClient.configBaseUrl = server.baseUrl();
        ApiClient.apiBaseUrl = server.baseUrl();
        System.out.println("stand-in server: " + server.baseUrl());
        try {
            ActivityController<? extends Activity> top = launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
            // The dialog last printed, so one that stays up across many ticks is printed once.
            Dialog shownDialog = null;
            long start = System.currentTimeMillis();
            long lastNews = start;
            while (System.currentTimeMillis() - lastNews < QUIET_MS && System.currentTimeMillis() - start < LIMIT_MS) {
                Thread.sleep(TICK_MS);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK_MS));

                Dialog dialog = ShadowDialog.getLatestDialog();
                // Only the newest dialog is looked at, so of two dialogs shown in one tick only
                // the later is printed.
                if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
                    shownDialog = dialog;
                    printDialog(dialog);
                    lastNews = System.currentTimeMillis();
                }

                // Each call takes one recorded intent, so several activities started in one tick
                // are launched over the following ticks.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null) {
                    lastNews = System.currentTimeMillis();
                    // An intent with no component can't be built as an activity here; it is only
                    // printed and the current screen stays on top.
                    if (next.getComponent() == null) {
                        System.out.println("intent: " + next.getAction() + " " + next.getDataString());
                        continue;
                    }
                    // Follows the framework's order: pause the old screen, create and resume the
                    // new one, then stop the old one and destroy it only if it called finish().
                    ActivityController<? extends Activity> previous = top;
                    if (!previous.get().isDestroyed()) {
                        previous.pause();
                    }
                    top = launch(next);
                    if (!previous.get().isDestroyed()) {
                        previous.stop();
                        if (previous.get().isFinishing()) {
                            previous.destroy();
                        }
                    }
                } else if (top.get().isFinishing() && !top.get().isDestroyed()) {
                    // No new activity, but the top one called finish(): it is taken down here, and
                    // nothing below it is resumed again, so the loop then runs out its quiet time.
                    top.pause().stop().destroy();
                    System.out.println("closed: " + top.get().getClass().getSimpleName());
                    lastNews = System.currentTimeMillis();
                }
            }
            for (StandInServer.SeenRequest request : server.requests()) {
                System.out.println("server saw: " + request);
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Builds the activity named by the intent's component with that intent, so getIntent() inside
     * it sees the caller's extras.
     */
    static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        System.out.println("screen: " + type.getSimpleName());
        return controller;
    }

    static void printDialog(Dialog dialog) {
        if (dialog instanceof AlertDialog) {
            ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
            Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
            // The button part is left out when there is no positive button or its text is empty;
            // any other kind of dialog gets only its class name.
            System.out.println("dialog: title \"" + shadow.getTitle() + "\", message \"" + shadow.getMessage() + "\""
                    + (button != null && button.getText().length() > 0 ? ", button \"" + button.getText() + "\"" : ""));
        } else {
            System.out.println("dialog: " + dialog.getClass().getSimpleName());
        }
    }
}
