// Stand-in for Play services' GoogleCloudMessaging: register() makes a registration id locally and keeps it until unregister(); no service is contacted.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    private String registrationId;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /**
     * Returns the kept id, making one first if there is none.
     */
    public synchronized String register(String... senderIds) throws IOException {
        if (registrationId == null) {
            registrationId = "local-" + UUID.randomUUID();
        }
        return registrationId;
    }

    public synchronized void unregister() throws IOException {
        registrationId = null;
    }

    /**
     * For a received push intent (action com.google.android.c2dm.intent.RECEIVE), its
     * "message_type" extra, or "gcm" for a plain message; null for any other intent.
     */
    public String getMessageType(Intent intent) {
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return null;
        }
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : "gcm";
    }
}
