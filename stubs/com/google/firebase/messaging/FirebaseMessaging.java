// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: plain stand-in, getToken completes with a token made here once per process.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final String token = UUID.randomUUID().toString().replace("-", "");

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        FirebaseMessaging firebaseMessaging;
        synchronized (FirebaseMessaging.class) {
            if (instance == null) {
                instance = new FirebaseMessaging();
            }
            firebaseMessaging = instance;
        }
        return firebaseMessaging;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
