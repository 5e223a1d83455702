/*
 * Tests of the ad events XASdkAD sends: listener calls with event ids and instance types, Firebase
 * revenue logging that carries small amounts in stored settings, and which ad actions ThinkingData
 * tracks. The @After method clears the native failure and the interstitial price set on the static
 * AdServer.
 */
package com.lanmera.sdk.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanmera.sdk.Host;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.utils.StoreUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.AdServer;

public class AdEventsTest extends Host {
    /**
     * StoreUtils key under which revenue not yet logged to Firebase is kept between impressions.
     */
    private static final String CARRY = "XASdkAdControl.mRevenueFlag";

    @After
    public void servedAsUsual() {
        AdServer.failUnit("ex_native_diy", null);
        AdServer.setRevenue("ex_inter_a", AdServer.DEFAULT_REVENUE);
    }

    private static void showAndCloseInters() {
        XASdkAD.Inst().setState(AdInst.AdType.AdTypeInters, 4);
        XASdkAD.Inst().show(AdInst.AdType.AdTypeInters, null);
        closeFullScreenAd();
    }

    @Test
    public void everyListenerHearsEachStepOfAnAd() {
        // The native unit is made to fail, and the test then expects id 1005 for AdInstNativeDIY
        // among the start events.
        AdServer.failUnit("ex_native_diy", "No fill");
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        XASdkAD.Inst().addListener((id, data) -> first.add(id + " " + ((XASdkADEvent) data).instType));
        XASdkAD.Inst().addListener((id, data) -> second.add(id + " " + ((XASdkADEvent) data).instType));
        start();
        assertTrue(first.contains("1007 AdInstVideo"));
        assertTrue(first.contains("1005 AdInstNativeDIY"));
        // Clearing here leaves only the events of the show, click and close below, which must
        // match the list in exact order.
        first.clear();

        XASdkAD.Inst().show(AdInst.AdType.AdTypeVideo, null);
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.message).performClick();
        closeFullScreenAd();

        assertEquals(List.of("1006 AdInstVideo", "1004 AdInstVideo", "1008 AdInstVideo", "1003 AdInstVideo",
                "1001 AdInstVideo", "1002 AdInstVideo"), first);
        assertTrue(second.containsAll(first));
    }

    @Test
    public void firebaseLogsAdRevenueOnceTheCarriedTotalReachesOneCent() {
        // Worked through: 0.004 is below one cent, so nothing is logged and 0.004 is carried; the
        // next 0.007 makes 0.011, which is logged as the value and resets the carry to 0.
        AdServer.setRevenue("ex_inter_a", 0.004);
        start();

        showAndCloseInters();
        assertFalse(logged("FA", "Ad_Impression_Revenue"));
        assertEquals(0.004f, StoreUtils.getFloat(XASdk.Inst().getContext(), CARRY, 0), 1e-6);

        AdServer.setRevenue("ex_inter_a", 0.007);
        idle(6000);
        showAndCloseInters();
        String revenue = logs("FA").stream().filter(m -> m.startsWith("logEvent Ad_Impression_Revenue")).findFirst().get();
        assertEquals(0.011, Double.parseDouble(revenue.replaceAll(".* value=([^ ]+).*", "$1")), 1e-6);
        // The default of 1 makes a missing key fail, so this checks that 0 was really stored.
        assertEquals(0f, StoreUtils.getFloat(XASdk.Inst().getContext(), CARRY, 1), 0);
    }

    @Test
    public void thinkingDataTracksAdEventsFromTheReportLevelUp() {
        start();

        showAndCloseInters();

        // With no report level set, the success and ad_revenue actions are tracked while try and
        // hide are not.
        assertTrue(logged("ThinkingAnalytics", "\"ad_action\":\"success\""));
        assertTrue(logged("ThinkingAnalytics", "\"ad_action\":\"ad_revenue\""));
        assertFalse(logged("ThinkingAnalytics", "\"ad_action\":\"try\""));
        assertFalse(logged("ThinkingAnalytics", "\"ad_action\":\"hide\""));
    }
}
