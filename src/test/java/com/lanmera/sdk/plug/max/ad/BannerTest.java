/*
 * Tests banner placement, reloads and how the banner yields to interstitials. AdServer.setRevenue
 * makes one unit pay most so that it wins the revenue pick, and the @After restores default
 * revenues. hearShows collects the data of listener id 1004 into shown, which the tests use to
 * count and order show events.
 */
package com.lanmera.sdk.plug.max.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.lanmera.sdk.Host;
import com.lanmera.sdk.example.ExampleActivity;
import com.lanmera.sdk.sdk.ad.AdInst;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import standin.AdServer;

public class BannerTest extends Host {
    private final List<XASdkADEvent> shown = new ArrayList<>();

    private void hearShows() {
        XASdkAD.Inst().addListener((id, data) -> {
            if (id == 1004) {
                shown.add((XASdkADEvent) data);
            }
        });
    }

    @After
    public void servedAsUsual() {
        AdServer.setRevenue("ex_native_banner", AdServer.DEFAULT_REVENUE);
        AdServer.setRevenue("ex_native_big", AdServer.DEFAULT_REVENUE);
        AdServer.setRevenue("ex_banner_a", AdServer.DEFAULT_REVENUE);
    }

    @Test
    public void gameShowsTheBestPayingBannerAtTheTopAndHidesIt() {
        AdServer.setRevenue("ex_native_banner", 0.05);
        ExampleActivity activity = start();
        Answers answers = new Answers();

        XASdkAD.Inst().show(AdInst.AdType.AdTypeBanner, answers);
        View title = activity.findViewById(R.id.xa_native_banner_title);
        assertNotNull(title);
        View adView = title;
        // Climbs from the title to the enclosing MaxNativeAdView, whose parent layout carries the
        // banner's gravity.
        while (!(adView instanceof MaxNativeAdView)) {
            adView = (View) adView.getParent();
        }
        // Masking out the horizontal bits checks only that the banner sits at the top.
        assertEquals(Gravity.TOP, ((LinearLayout) adView.getParent()).getGravity() & Gravity.VERTICAL_GRAVITY_MASK);

        XASdkAD.Inst().hide(AdInst.AdType.AdTypeBanner);
        assertNull(activity.findViewById(R.id.xa_native_banner_title));
        assertEquals(1, answers.results.size());
    }

    @Test
    public void bigNativesCompeteForTheBannerOnlyWithStateBitOne() {
        AdServer.setRevenue("ex_native_big", 0.5);
        ExampleActivity activity = start();

        XASdkAD.Inst().show(AdInst.AdType.AdTypeBanner, null);
        // Without state bit 1 the big native is left out even though it pays most, so its click
        // button is absent.
        assertNull(activity.findViewById(R.id.xa_ad_click_btn));
        XASdkAD.Inst().hide(AdInst.AdType.AdTypeBanner);
        idle(6000);

        // State 1 lets the big native, with its xa_ad_click_btn, enter the pick and win on
        // revenue.
        XASdkAD.Inst().setState(AdInst.AdType.AdTypeBanner, 1);
        XASdkAD.Inst().show(AdInst.AdType.AdTypeBanner, null);
        assertNotNull(activity.findViewById(R.id.xa_ad_click_btn));
    }

    @Test
    public void shownBannerIsReloadedEveryThirtySeconds() {
        AdServer.setRevenue("ex_banner_a", 0.05);
        start();
        hearShows();

        XASdkAD.Inst().show(AdInst.AdType.AdTypeBanner, null);
        idle(100);
        assertEquals(1, shown.size());
        // After 25 s there is still one show, and after 36 s there is a second, so the reload
        // lands between them.
        idle(25000);
        assertEquals(1, shown.size());
        idle(11000);
        assertEquals(2, shown.size());
        assertEquals(AdInst.InstType.AdInstBanner, shown.get(1).instType);
    }

    @Test
    public void bannerGivesWayToAnInterstitialAndComesBackWhenItCloses() {
        AdServer.setRevenue("ex_native_banner", 0.05);
        ExampleActivity activity = start();
        XASdkAD.Inst().show(AdInst.AdType.AdTypeBanner, null);
        assertNotNull(activity.findViewById(R.id.xa_native_banner_title));

        // State 4 selects the source that IntersTest shows as ex_inter_a.
        XASdkAD.Inst().setState(AdInst.AdType.AdTypeInters, 4);
        XASdkAD.Inst().show(AdInst.AdType.AdTypeInters, null);
        idle(100);
        // The full-screen ad takes the banner off screen, and closing it brings the same native
        // banner back.
        assertNull(activity.findViewById(R.id.xa_native_banner_title));

        closeFullScreenAd();
        assertNotNull(activity.findViewById(R.id.xa_native_banner_title));
    }

    @Test
    public void bannerAskedForDuringAnInterstitialShowsWhenItCloses() {
        start();
        hearShows();

        XASdkAD.Inst().setState(AdInst.AdType.AdTypeInters, 4);
        XASdkAD.Inst().show(AdInst.AdType.AdTypeInters, null);
        idle(100);
        XASdkAD.Inst().show(AdInst.AdType.AdTypeBanner, null);
        idle(100);
        // The banner asked for during the interstitial is held back, so only the interstitial's
        // show event has arrived.
        assertEquals(1, shown.size());
        assertEquals(AdInst.AdType.AdTypeInters, shown.get(0).type);

        closeFullScreenAd();
        // Closing the interstitial delivers the held banner show with no further call.
        assertEquals(2, shown.size());
        assertEquals(AdInst.AdType.AdTypeBanner, shown.get(1).type);
    }
}
