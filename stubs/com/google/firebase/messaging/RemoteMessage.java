// Stand-in for Firebase Cloud Messaging's RemoteMessage: reads the bundle as FCM delivers it (data entries, and the notification under gcm.n. or gcm.notification.).
package com.google.firebase.messaging;

import android.os.Bundle;
import android.util.ArrayMap;

import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;
    private Map<String, String> data;
    private Notification notification;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        if (data == null) {
            ArrayMap<String, String> dataMap = new ArrayMap<>();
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
            data = dataMap;
        }
        return data;
    }

    public Notification getNotification() {
        if (notification == null) {
            for (String key : bundle.keySet()) {
                if (key.startsWith("gcm.n.") || key.startsWith("gcm.notification.")) {
                    notification = new Notification(bundle);
                    break;
                }
            }
        }
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        private Notification(Bundle bundle) {
            // Only title and body are read here, while the library's Notification also carries
            // further fields, such as icon, channel id and localisation keys.
            title = getString(bundle, "title");
            body = getString(bundle, "body");
        }

        private static String getString(Bundle bundle, String key) {
            String value = bundle.getString("gcm.n." + key);
            return value != null ? value : bundle.getString("gcm.notification." + key);
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
