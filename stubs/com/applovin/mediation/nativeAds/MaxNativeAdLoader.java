/* Stand-in for AppLovin MAX (an ad service that cannot run here): called members only. */
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import standin.AdServer;

/**
 * Loads a native ad into the game's view, or into the SDK's template when none is given.
 */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxAdRevenueListener revenueListener;
    private MaxNativeAdListener nativeAdListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setNativeAdListener(MaxNativeAdListener nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(final MaxNativeAdView view) {
        AdServer.request(adUnitId, new AdServer.Answer() {
            @Override
            public void filled(double revenue) {
                final MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.NATIVE, revenue);
                MaxNativeAdView adView = view != null ? view : new MaxNativeAdView(context);
                adView.render(ad, v -> nativeAdListener.onNativeAdClicked(ad), () -> {
                    if (revenueListener != null) {
                        revenueListener.onAdRevenuePaid(ad);
                    }
                });
                nativeAdListener.onNativeAdLoaded(adView, ad);
            }

            @Override
            public void failed(String message) {
                nativeAdListener.onNativeAdLoadFailed(adUnitId, new MaxError(message));
            }
        });
    }
}
