/*
 * Runs the push messaging service under Robolectric. A message with a notification part must post
 * one notification, on a channel created on first use, whose tap opens the splash screen.
 * Data-only messages must post nothing, and a new token must be logged.
 */
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eldazo.exocobio.overseadist.R;
import com.eldazo.scanner.controller.SplashActivity;
import com.eldazo.scanner.service.ExocoFirebaseService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExocoFirebaseServiceTest {

    /**
     * JUnit builds a fresh instance for each test, so each test gets its own created service and
     * an empty notification shadow.
     */
    private final ExocoFirebaseService service = Robolectric.buildService(ExocoFirebaseService.class).create().get();
    private final NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    private static RemoteMessage message(String... keysAndValues) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "1234567890");
        bundle.putString("google.message_id", "0:1");
        bundle.putString("collapse_key", "com.eldazo.exocobio.overseadist");
        // Arguments are read as key and value pairs; an odd count would index past the end and
        // throw.
        for (int i = 0; i < keysAndValues.length; i += 2) bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        return new RemoteMessage(bundle);
    }

    @Test
    public void notificationMessageIsShownAndOpensSplash() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(service.getPackageName());
        // Confirms that the manifest routes the messaging event to this service, not only that the
        // class runs.
        assertEquals(ExocoFirebaseService.class.getName(), service.getPackageManager().resolveService(event, 0).serviceInfo.name);
        // The channel does not exist until the first notification is handled.
        assertNull(manager.getNotificationChannel("exocobio"));
        // The gcm.notification keys make this a notification message; promo comes along as data.
        service.onMessageReceived(message("gcm.notification.title", "Sale", "gcm.notification.body", "Today only", "promo", "spring"));

        assertNotNull(manager.getNotificationChannel("exocobio"));
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("exocobio", notification.getChannelId());
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Today only", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.exocobio_icon, notification.getSmallIcon().getResId());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // The tap action is a pending activity intent, and its saved intent shows which activity
        // it starts and carries the pushFlag extra.
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Y", tap.getStringExtra("pushFlag"));
    }

    @Test
    public void dataOnlyMessageShowsNothing() {
        service.onMessageReceived(message("promo", "spring", "google.sent_time", "1700000000000"));
        // A message holding only the base keys must post nothing either.
        service.onMessageReceived(message());
        assertEquals(0, notifications.size());
    }

    @Test
    public void newTokenIsLogged() {
        service.onNewToken("token-42");
        assertTrue(ShadowLog.getLogsForTag("ExocoFirebaseService").stream().anyMatch(log -> log.msg.contains("token-42")));
    }
}
