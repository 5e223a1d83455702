/*
 * Tests how the interstitial source is chosen. setState bits pick or force a source, and state 0
 * lets revenue decide. Remote config enables can exclude a source, and a show space delays the
 * next show after a hide. AdServer.setRevenue and failUnit change unit revenue or make a unit
 * fail, and the @After puts both back.
 */
package com.lanmera.sdk.plug.max.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanmera.sdk.Host;
import com.lanmera.sdk.example.ExampleActivity;
import com.lanmera.sdk.sdk.ad.AdInst;
import com.lanmera.sdk.sdk.ad.XASdkAD;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.AdServer;

public class IntersTest extends Host {
    private static void showInters(int state, Answers answers) {
        XASdkAD.Inst().setState(AdInst.AdType.AdTypeInters, state);
        XASdkAD.Inst().show(AdInst.AdType.AdTypeInters, answers);
        // Lets the dialog or view appear before the caller inspects the screen.
        idle(100);
    }

    @After
    public void servedAsUsual() {
        AdServer.setRevenue("ex_inter_a", AdServer.DEFAULT_REVENUE);
        AdServer.setRevenue("ex_native_tmp_inter", AdServer.DEFAULT_REVENUE);
        // A null message turns the unit's failure off again.
        AdServer.failUnit("ex_inter_a", null);
    }

    @Test
    public void bestPayingInterstitialShowsAndTheGameHearsWhenItCloses() {
        AdServer.setRevenue("ex_inter_a", 0.02);
        start();
        Answers answers = new Answers();

        showInters(0, answers);
        assertEquals("Interstitial ad ex_inter_a", fullScreenAdOnScreen());
        closeFullScreenAd();

        assertEquals(1, answers.results.size());
        assertEquals(AdInst.InstType.AdInstIntersVideo, answers.results.get(0).instType);
    }

    @Test
    public void theNativeTemplateInterstitialCompetesOnRevenue() {
        AdServer.setRevenue("ex_native_tmp_inter", 0.05);
        ExampleActivity activity = start();
        Answers answers = new Answers();

        showInters(0, answers);
        assertNotNull(activity.findViewById(R.id.native_inter_template_content));
        activity.findViewById(R.id.xa_native_inters_template_close).performClick();

        assertEquals(AdInst.InstType.AdInstNativeTmpInters, answers.results.get(0).instType);
    }

    @Test
    public void aFailingBiddingInterstitialHandsOverToAdMobWhichReportsOneShow() {
        // The bidding unit fails to load, so the show falls through to AdMob, whose unit id
        // appears in the dialog text.
        AdServer.failUnit("ex_inter_a", "Failed to connect to ms.applvn.com: timeout");
        List<Integer> shows = new ArrayList<>();
        XASdkAD.Inst().addListener((id, data) -> {
            if (id == 1004) {
                shows.add(id);
            }
        });
        start();
        Answers answers = new Answers();

        showInters(2, answers);
        assertEquals("InterstitialAd ca-app-pub-0000000000000000/1000000002", fullScreenAdOnScreen());
        closeFullScreenAd();

        // The fallback counts as exactly one show, both for the listener and for the game's
        // callback.
        assertEquals(1, shows.size());
        assertEquals(1, answers.results.size());
    }

    @Test
    public void stateBitsPickTheInterstitialSource() {
        ExampleActivity activity = start();
        Answers answers = new Answers();

        showInters(4, answers);
        assertEquals("Interstitial ad ex_inter_a", fullScreenAdOnScreen());
        closeFullScreenAd();

        // State 2 led to the AdMob ad when the bidding unit failed, but here it answers with an
        // error.
        showInters(2, answers);
        assertEquals(1, answers.errors);

        // State 1 shows the native interstitial view, and its small close button ends it and
        // delivers the second result.
        showInters(1, answers);
        assertNotNull(activity.findViewById(R.id.xa_inters_click_btn));
        activity.findViewById(R.id.xa_inters_close_small).performClick();
        assertEquals(2, answers.results.size());
        assertEquals(AdInst.InstType.AdInstNativeInters, answers.results.get(1).instType);
    }

    @Test
    public void remoteEnablesBlockTheChosenSourceButNotAForcedOne() {
        // Enables set to 3 block the source that state 4 picks, so that show errors, yet state 32
        // still shows ex_inter_a.
        FirebaseRemoteConfig.getInstance().setFetchedValues(Collections.singletonMap("ad_control_inst_enables", "3"));
        start();
        Answers answers = new Answers();

        showInters(4, answers);
        assertEquals(1, answers.errors);

        showInters(32, answers);
        assertEquals("Interstitial ad ex_inter_a", fullScreenAdOnScreen());
        closeFullScreenAd();
    }

    @Test
    public void aSourceThatRemoteConfigDisablesIsLeftOutOfTheRevenuePicks() {
        AdServer.setRevenue("ex_inter_a", 5.0);
        FirebaseRemoteConfig.getInstance().setFetchedValues(Collections.singletonMap("ad_control_inst_enables", "4"));
        ExampleActivity activity = start();

        // ex_inter_a pays most but is disabled, so the revenue pick passes over it and no dialog
        // appears. The native interstitial shows instead and is closed by its small button.
        showInters(0, new Answers());
        assertNull(fullScreenAdOnScreen());
        activity.findViewById(R.id.xa_inters_close_small).performClick();

        XASdkAD.Inst().show(AdInst.AdType.AdTypeSplash, null);
        idle(100);
        assertEquals("AppOpenAd ca-app-pub-0000000000000000/1000000001", fullScreenAdOnScreen());
        closeFullScreenAd();
    }

    @Test
    public void anInterstitialWaitsItsShowSpaceAfterItsLastHide() {
        // Gives the intersVideo type sixty seconds of show space.
        FirebaseRemoteConfig.getInstance().setFetchedValues(Collections.singletonMap("ad_control_inst_show_space", "5=60"));
        start();
        // A minute is idled away before the first show, so only the space counted from the hide
        // below matters.
        idle(60000);
        Answers answers = new Answers();
        showInters(4, answers);
        closeFullScreenAd();
        idle(6000);

        showInters(4, answers);
        // Six seconds after the hide is inside the sixty-second space, so this show errors.
        assertEquals(1, answers.errors);

        // 66 seconds after the hide the space has passed and the interstitial shows again.
        idle(60000);
        showInters(4, answers);
        assertTrue(fullScreenAdOnScreen().startsWith("Interstitial"));
        closeFullScreenAd();
    }
}
