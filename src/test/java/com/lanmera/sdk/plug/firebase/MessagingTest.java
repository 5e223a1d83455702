/*
 * Checks the Firebase messaging side of the SDK through its log lines. It covers the token logged
 * at start, the service's handling of a message and of a refreshed token, and the advertising id
 * passed on as a user property.
 */
package com.lanmera.sdk.plug.firebase;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.lanmera.sdk.Host;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MessagingTest extends Host {
    private static final String TAG = "XASdk-Firebase";

    @Test
    public void startFetchesTheMessagingTokenAndLogsIt() {
        start();

        // The logged token must have the 36-character shape of a UUID.
        assertTrue(logs(TAG).stream().anyMatch(m -> m.matches("Token: [0-9a-f-]{36}")));
    }

    @Test
    public void serviceLogsAReceivedMessageAndANewToken() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender-1");
        bundle.putString("gift", "coins");
        // The gcm.n. keys are how RemoteMessage carries a notification title and body, so this
        // message has a notification part as well as the gift data.
        bundle.putString("gcm.n.title", "Daily gift");
        bundle.putString("gcm.n.body", "Come back");

        service.onMessageReceived(new RemoteMessage(bundle));
        service.onNewToken("token-2");

        assertTrue(logged(TAG, "From: @@@@@sender-1"));
        assertTrue(logged(TAG, "Message data payload: {gift=coins}"));
        assertTrue(logged(TAG, "Message Notification title: Daily gift"));
        assertTrue(logged(TAG, "Message Notification Body: Come back"));
        assertTrue(logged(TAG, "Refreshed token: token-2"));
    }

    @Test
    public void gaidFromPlayServicesReachesFirebaseAndThinkingDataUserProperties() throws Exception {
        start();

        // Polls in real time, up to 50 tries of 100 ms, until Firebase logs the gaid user
        // property.
        for (int i = 0; i < 50 && !logged("FA", "setUserProperty gaid="); i++) {
            Thread.sleep(100);
        }
        String uuid = "[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}";
        String gaid = logs("FA").stream().filter(m -> m.matches("setUserProperty gaid=" + uuid))
                .findFirst().orElseThrow().substring("setUserProperty gaid=".length());
        assertTrue(logged("ThinkingAnalytics", "\"gaid\":\"" + gaid + "\""));
    }
}
