/*
 * Handles Firebase Cloud Messaging for the app: messages carrying a notification payload become a
 * system notification on the "exocobio" channel, and tapping it reopens SplashActivity with
 * pushFlag "Y" so the splash loads the notification page. Data-only messages are ignored, and a
 * refreshed token is only logged; WebViewActivity fetches and stores the token itself.
 */
package com.eldazo.scanner.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.eldazo.exocobio.overseadist.R;
import com.eldazo.scanner.controller.SplashActivity;

//firebase service
public class ExocoFirebaseService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        Log.e("ExocoFirebaseService", "new token : "+token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //check if message contains data payload
        //check if message contains a notification payload
        if(remoteMessage.getData().size() > 0 || remoteMessage.getNotification() != null) {
            // data-only messages carry no notification payload
            if (remoteMessage.getNotification() != null) {
                // Title and body may be null when the payload omits them; they are passed on as
                // they are.
                showNotification(remoteMessage.getNotification().getTitle(),
                        remoteMessage.getNotification().getBody());
            }
        }
    }

    public void showNotification(String title, String body) {
        // CLEAR_TOP finishes any activities sitting above an existing splash in the task before it
        // is shown.
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("pushFlag", "Y");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and no update flag, so every notification shares one matching
        // PendingIntent; its extras are the same each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                0, intent, PendingIntent.FLAG_IMMUTABLE);


        Notification.Builder builder = new Notification.Builder(getApplicationContext(), "exocobio");
        builder.setChannelId("exocobio");
        builder.setSmallIcon(R.drawable.exocobio_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.exocobio_icon));
        builder.setContentTitle(title);
        // Ongoing keeps it from being swiped away, while auto-cancel still removes it when tapped.
        builder.setOngoing(true);
        builder.setContentText(body);
        builder.setAutoCancel(true);
        builder.setPriority(4);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setContentIntent(pendingIntent); // PendingIntent
        Notification notification = builder.build();

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Created right before posting, so the channel exists even when the splash never created
        // it or has deleted it.
        NotificationChannel notificationChannel = new NotificationChannel("exocobio", "pushnotice", NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setShowBadge(true);
        notificationManager.createNotificationChannel(notificationChannel);
        // Fixed id 0, so each new notification replaces the one shown before.
        notificationManager.notify(0, notification);
    }
}
