/*
 * Wraps an AppLovin MAX interstitial: each doLoad creates a new MaxInterstitialAd, replaces the
 * field with it, and forwards its load, display, hide, click and revenue callbacks to the
 * MaxAdInst base class. doShow shows the latest instance, so it needs a prior doLoad to have set
 * ad.
 */
package com.lanmera.sdk.plug.max.ad;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.lanmera.sdk.sdk.XASdk;

public class IntersVideoAd extends MaxAdInst {

    private MaxInterstitialAd ad;

    protected void doInit() {
        super.doInit();

    }

    @Override
    protected void doLoad(String adUnitId) {
        super.doLoad(adUnitId);

        // Each load gets a new instance, and the listener below is bound to that instance only.
        ad = new MaxInterstitialAd(adUnitId, XASdk.Inst().getActivity());
        ad.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {

                onLoad(true,genMaxEvent(maxAd));

            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                onShow(true,genMaxEvent(maxAd));
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                // Reports the hide when the user closes the displayed ad.
                onHide();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {

                onAdClick(genMaxEvent(maxAd));

            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {

                onLoad(false,genErrorEvent(maxError.getMessage()));
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                onShow(false,genMaxErrorEvent(maxAd,maxError.getMessage()));
            }
        });

        ad.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                onAdRevenue(maxAd);
            }
        });

        ad.loadAd();

    }

    @Override
    protected void doShow() {
        super.doShow();

        ad.showAd();

    }

    @Override
    protected void doHide() {
        super.doHide();

        // Reports the hide immediately, separately from onAdHidden, so either path can call
        // onHide.
        onHide();

    }

    protected void doTick() {
        super.doTick();
    }


}
