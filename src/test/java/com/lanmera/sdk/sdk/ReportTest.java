/*
 * Tests that custom events and user properties reach the Firebase and ThinkingData plugs, judged
 * by the log lines each writes. Each ThinkingData event carries the Channel super property, merged
 * ahead of its own properties.
 */
package com.lanmera.sdk.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanmera.sdk.Host;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Collections;

public class ReportTest extends Host {
    @Test
    public void customEventsAndUserPropertiesReachFirebaseAndThinkingData() throws Exception {
        start();

        XASdk.Inst().customEvent("level_up", new JSONObject().put("level", 3));
        XASdk.Inst().setUserProperty(new JSONObject().put("tier", "gold"));

        assertTrue(logged("FA", "logEvent level_up level=3"));
        assertTrue(logged("ThinkingAnalytics", "track level_up {\"Channel\":\"example\",\"level\":3}"));
        assertTrue(logged("FA", "setUserProperty tier=gold"));
        assertTrue(logged("ThinkingAnalytics", "\"tier\":\"gold\""));
    }

    @Test
    public void eventsBeforeThinkingDataStartsWaitForIt() throws Exception {
        // Before start the event must not be tracked yet, and start must then track it, so events
        // are held until ThinkingData is up.
        XASdk.Inst().customEvent("early_event", new JSONObject());
        assertFalse(logged("ThinkingAnalytics", "track early_event"));

        start();

        assertTrue(logged("ThinkingAnalytics", "track early_event"));
    }

    @Test
    public void aUserPropertyBeforeThinkingDataStartsIsPassedOver() throws Exception {
        // Unlike an event, a user property set before start is expected to be lost.
        XASdk.Inst().setUserProperty(new JSONObject().put("early_tier", "gold"));

        start();

        assertFalse(logged("ThinkingAnalytics", "early_tier"));
    }

    @Test
    public void eventsBelowTheReportLevelAreDropped() throws Exception {
        start();

        // The first argument is the event's level: with no event_report_level set here, level 4 is
        // dropped and level 5 is tracked.
        XASdk.Inst().customEvent(4, "minor_event", new JSONObject());
        XASdk.Inst().customEvent(5, "major_event", new JSONObject());

        assertFalse(logged("ThinkingAnalytics", "track minor_event"));
        assertTrue(logged("ThinkingAnalytics", "track major_event"));
    }

    @Test
    public void leavingTheGameTracksTheHideEventWithTheLastEvent() throws Exception {
        // A report level of 1 lets last_event through; on pause and stop it must come back nested
        // under h_event in xa_eventHide.
        FirebaseRemoteConfig.getInstance().setFetchedValues(Collections.singletonMap("event_report_level", 1));
        start();
        XASdk.Inst().customEvent("last_event", new JSONObject().put("a", 1));

        game.pause().stop();

        assertTrue(logged("ThinkingAnalytics", "track xa_eventHide {\"Channel\":\"example\",\"h_event\":{\"last_event\":{\"a\":1}}}"));
    }
}
