package com.eldazo.scanner.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.BaseBundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.eldazo.exocobio.overseadist.R;
import com.eldazo.scanner.controller.SplashActivity;

import f7.y_2;

import k0.b_2;

import u0.n_2;

//firebase service
public class ExocoFirebaseService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        Log.e("ExocoFirebaseService", "new token : "+token);
    }

    @Override
    public void onMessageReceived(y_2 remoteMessage) {
        //check if message contains data payload
        if(remoteMessage.o == null) {
            BaseBundle bundle = remoteMessage.n;

            b_2<String, String> dataMap = new b_2<>();
            for(String key : bundle.keySet()) {
                Object value = bundle.get(key);

                if(value instanceof String) {

                    String strKey = key;
                    String strValue = (String) value;

                    if(strKey.startsWith("google.")
                            || strKey.startsWith("gcm.")
                            || strKey.equals("from")
                            || strKey.equals("message_type")
                            || strKey.equals("collapse_key")) continue;
                    dataMap.put(strKey, strValue);
                }

            }
            remoteMessage.o = dataMap;
        }


        //check if message contains a notification payload
        if(remoteMessage.o.p > 0 || remoteMessage.t() != null) {
            // data-only messages carry no notification payload
            if (remoteMessage.t() != null) {
                showNotification(remoteMessage.t().a,
                        remoteMessage.t().b);
            }
        }
    }

    public void showNotification(String message, String body) {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("pushFlag", "Y");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                0, intent, PendingIntent.FLAG_IMMUTABLE);


        n_2 builder = new n_2(getApplicationContext(), "exocobio");
        builder.q = "exocobio";
        builder.s.icon = R.drawable.exocobio_icon;
        builder.d(BitmapFactory.decodeResource(this.getResources(), R.drawable.exocobio_icon));
        builder.e = n_2.b(message);
        builder.c(2, true);
        builder.f = n_2.b(body);
        builder.c(16, true);
        builder.j = 4;
        builder.e(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.g = pendingIntent; // PendingIntent
        Notification notification = builder.a();

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel notificationChannel = new NotificationChannel("exocobio", "pushnotice", NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setShowBadge(true);
        notificationManager.createNotificationChannel(notificationChannel);
        notificationManager.notify(0, notification);
    }
}
