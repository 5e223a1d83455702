/*
 * Tests that start() brings up each plug, checked through the log lines the plugs write, and that
 * plugCall routes a call by plug name.
 */
package com.lanmera.sdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanmera.sdk.Host;

import org.json.JSONObject;
import org.junit.Test;

public class StartTest extends Host {
    @Test
    public void hostStartBringsUpEveryPlugAndTheirInitEventsReachTheReportPlugs() {
        start();

        // Each of the three SDKs must report start, success and end to ThinkingData, while
        // Firebase is checked for MAX's three steps only.
        for (String sdk : new String[]{"ta", "firebase", "MAX"}) {
            for (String step : new String[]{"start", "success", "end"}) {
                assertTrue(sdk + " " + step, logged("ThinkingAnalytics",
                        "\"sdk_name\":\"" + sdk + "\",\"init_type\":\"" + step + "\""));
            }
        }
        for (String step : new String[]{"start", "success", "end"}) {
            assertTrue("MAX " + step + " in Firebase", logged("FA", "logEvent xa_init init_type=" + step + " sdk_name=MAX"));
        }
        assertTrue(logged("Tenjin", "connect"));
        assertTrue(logged("XASdk-FineBoostPay", "onSetupSuccess"));
        assertTrue(logged("XASdk-GoogleServices", "showReviewAlertReady"));
    }

    @Test
    public void plugCallGoesToThePlugOfThatNameOnly() throws Exception {
        start();

        XASdk.Inst().plugCall("thinking_data", "track", "quest_done", new JSONObject().put("quest", 7));
        // A name with no plug must give null and must not reach ThinkingData, so the "track lost"
        // line must be absent.
        assertNull(XASdk.Inst().plugCall("no_such_plug", "track", "lost", new JSONObject()));

        assertTrue(logged("ThinkingAnalytics", "track quest_done"));
        assertEquals(false, logged("ThinkingAnalytics", "track lost"));
    }
}
