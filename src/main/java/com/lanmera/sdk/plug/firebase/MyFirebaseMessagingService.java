/*
 * Receives Firebase Cloud Messaging callbacks and only writes them to the log: the sender, any
 * data payload, the notification title and body, and each refreshed registration token.
 */
package com.lanmera.sdk.plug.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private final String TAG = "XASdk-Firebase";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The base implementation runs before any logging.
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "From: @@@@@" + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification title: " + remoteMessage.getNotification().getTitle());
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String s) {
        // The refreshed token is only logged; nothing here stores or forwards it.
        Log.d(TAG, "Refreshed token: " + s);
    }
}
