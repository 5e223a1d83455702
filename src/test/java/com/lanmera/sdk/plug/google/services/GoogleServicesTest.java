/*
 * Drives the google_services plug through XASdk.plugCall by action name. One action runs the Play
 * in-app review flow, and the other opens the game's Play Store page.
 */
package com.lanmera.sdk.plug.google.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanmera.sdk.Host;
import com.lanmera.sdk.example.ExampleActivity;
import com.lanmera.sdk.sdk.XASdk;

import org.junit.Test;

public class GoogleServicesTest extends Host {
    @Test
    public void showReviewAlertRunsThePlayReviewFlow() {
        start();

        XASdk.Inst().plugCall("google_services", "showReviewAlert");
        // The review result returns through the main looper, so the logs are read only after it
        // runs.
        idle(100);

        assertTrue(logged("PlayReview", "review card for com.lanmera.sdk.example"));
        assertTrue(logged("XASdk-GoogleServices", "showReviewAlert success"));
    }

    @Test
    public void startAppStoreOpensTheGamesStorePage() {
        ExampleActivity activity = start();

        XASdk.Inst().plugCall("google_services", "startAppStore");

        // startAppStore starts its intent during the call, so the intent is already recorded
        // without any idle.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.android.vending", intent.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.lanmera.sdk.example", intent.getDataString());
    }
}
