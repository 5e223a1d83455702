/*
 * Wraps an AdMob interstitial ad as a MaxAdInst. doLoad requests an ad for the unit id and keeps
 * it in mInterstitialAd. doShow displays it on the SDK's activity, and the ad's full-screen
 * callbacks report clicks, show success or failure, and dismissal back through the base class.
 * mInterstitialAd is the state shared between loading and showing: it is set on load and cleared
 * on load failure, show failure and dismissal, so a show after any of these needs a new doLoad.
 */
package com.lanmera.sdk.plug.max.ad.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.lanmera.sdk.plug.max.ad.MaxAdInst;
import com.lanmera.sdk.sdk.XASdk;

public class AdMobIntersVideoAd extends MaxAdInst {

    /**
     * The loaded ad, or null when none is ready; doShow checks it to decide between showing and
     * reporting failure.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void doInit() {
        super.doInit();

    }

    @Override
    protected void doLoad(String unitId) {
        super.doLoad(unitId);
        // A default request with no extras; the load is asynchronous and its outcome arrives only
        // through the callback below.
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(XASdk.Inst().getContext(), unitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                        mInterstitialAd = interstitialAd;
                        // The content callback is attached before load success is reported, so a
                        // show requested inside onLoad reports its display, clicks and dismissal.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                            @Override
                            public void onAdClicked() {
                                onAdClick(genAdEvent());
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Cleared before hide() so a later doShow without a fresh load
                                // reports failure instead of reusing the dismissed ad.
                                mInterstitialAd = null;
                                hide();

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {

                                mInterstitialAd = null;
                                // The show failure carries the AdMob error text rather than a
                                // plain ad event.
                                onShow(false, genErrorEvent(adError.toString()));

                            }

                            @Override
                            public void onAdImpression() {


                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // The only success report of a show: doShow leaves it to the ad.
                                onShow(true, genAdEvent());
                            }
                        });
                        onLoad(true, genAdEvent());

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Also drops any ad kept from an earlier load, so after a failed reload
                        // doShow reports failure.
                        mInterstitialAd = null;
                        onLoad(false, genErrorEvent(loadAdError.toString()));
                    }
                });
    }

    @Override
    protected void doShow() {
        super.doShow();
        // Without a loaded ad, failure is reported at once with a plain event, not an error event,
        // and nothing is shown.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(XASdk.Inst().getActivity());
        } else {
            onShow(false, genAdEvent());

        }
    }


    @Override
    protected void doHide() {
        super.doHide();
        // Hiding only reports the hide; this class adds no view of its own, so there is nothing to
        // remove.
        onHide();
    }


}
