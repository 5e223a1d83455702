/*
 * Tests of the splash slot: each sets unit revenues on the static AdServer and remote config
 * values, calls start(), then asks XASdkAD for a splash or sends the game to the back and front
 * again, and after an idle reads which full screen ad is on screen. The @After method puts the
 * revenues back so one test's prices do not carry into the next.
 */
package com.lanmera.sdk.plug.max.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Lifecycling;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanmera.sdk.Host;
import com.lanmera.sdk.plug.max.ad.admob.AppOpenAdManager;
import com.lanmera.sdk.sdk.ad.AdInst;
import com.lanmera.sdk.sdk.ad.XASdkAD;

import org.junit.After;
import org.junit.Test;

import java.util.Collections;

import standin.AdServer;

public class SplashTest extends Host {
    private static final String APP_OPEN = "AppOpenAd ca-app-pub-0000000000000000/1000000001";

    /** The person leaves the game and comes back to it. */
    private String backToTheFront() {
        // Stopping and restarting the activity is the return to the front; the result is the
        // on-screen ad's text, or null when no ad came up, as the assertNull checks expect.
        game.pause().stop();
        game.restart().resume();
        idle(100);
        return fullScreenAdOnScreen();
    }

    @After
    public void servedAsUsual() {
        AdServer.setRevenue("ex_inter_a", AdServer.DEFAULT_REVENUE);
        AdServer.setRevenue("ex_native_banner", AdServer.DEFAULT_REVENUE);
    }

    @Test
    public void showSplashShowsTheAppOpenAdThatPaysMoreThanTheInterstitials() {
        // With this config value the app open ad must beat an interstitial paying 2.2, while the
        // next test expects one paying 5.0 to take the slot.
        FirebaseRemoteConfig.getInstance().setFetchedValues(Collections.singletonMap("admob_splash_revenue", 2500000));
        AdServer.setRevenue("ex_inter_a", 2.2);
        start();
        Answers answers = new Answers();

        XASdkAD.Inst().show(AdInst.AdType.AdTypeSplash, answers);
        idle(100);
        assertEquals(APP_OPEN, fullScreenAdOnScreen());
        closeFullScreenAd();
        assertEquals(AdInst.InstType.AdInstSplash, answers.results.get(0).instType);
    }

    @Test
    public void aBetterPayingInterstitialTakesTheSplashSlot() {
        AdServer.setRevenue("ex_inter_a", 5.0);
        start();

        XASdkAD.Inst().show(AdInst.AdType.AdTypeSplash, null);
        idle(100);
        assertEquals("Interstitial ad ex_inter_a", fullScreenAdOnScreen());
        closeFullScreenAd();
    }

    @Test
    public void comingBackToTheFrontShowsTheSplashUnlessARuleSaysNo() {
        AdServer.setRevenue("ex_native_banner", 0.05);
        FirebaseRemoteConfig.getInstance().setFetchedValues(
                Collections.singletonMap("in_out_control_params", "{\"in_out_switch\":true}"));
        start();
        assertTrue(logged("XASdk-MaxAdCtrl", "isMaxInit: fail"));
        idle(5000);

        // One rule per return: with ads removed there is none, after a native banner click the
        // next return shows none, a plain return shows the app open ad, one just after closing it
        // shows none, and after 6000 ms more it shows again.
        XASdkAD.Inst().setRemoveAd(true);
        assertNull(backToTheFront());
        XASdkAD.Inst().setRemoveAd(false);

        XASdkAD.Inst().show(AdInst.AdType.AdTypeBanner, null);
        game.get().findViewById(R.id.xa_native_banner_btn).performClick();
        XASdkAD.Inst().hide(AdInst.AdType.AdTypeBanner);
        assertNull(backToTheFront());

        assertEquals(APP_OPEN, backToTheFront());
        closeFullScreenAd();
        assertNull(backToTheFront());

        idle(6000);
        assertEquals(APP_OPEN, backToTheFront());
        closeFullScreenAd();
    }

    @Test
    public void theSplashStaysAwayWhenRemoteConfigTurnsTheInOutSwitchOff() {
        start();
        idle(5000);

        assertNull(backToTheFront());
    }

    @Test
    public void processStartReachesAppOpenAdManagerThroughItsLifecycleAdapter() throws Exception {
        start();

        // Lifecycling wraps the manager in the observer the lifecycle library would build for it,
        // so ON_START reaches it as from a real owner; the owner lambda gives a null lifecycle,
        // which works only while the handler does not use the owner.
        Lifecycling.lifecycleEventObserver(new AppOpenAdManager()).onStateChanged(() -> null, Lifecycle.Event.ON_START);
        idle(100);

        assertEquals(APP_OPEN, fullScreenAdOnScreen());
        closeFullScreenAd();
    }
}
