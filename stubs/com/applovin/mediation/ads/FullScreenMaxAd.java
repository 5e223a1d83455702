/* Stand-in for AppLovin MAX (an ad service that cannot run here): called members only. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import standin.AdServer;
import standin.FullScreenAd;

/**
 * What the interstitial and the rewarded ad share: one filled ad at a time, shown once, on
 * standin.FullScreenAd.
 */
abstract class FullScreenMaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    protected Activity activity;
    protected MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    FullScreenMaxAd(String adUnitId, MaxAdFormat format, Activity activity) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.activity = activity;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        AdServer.request(adUnitId, new AdServer.Answer() {
            @Override
            public void filled(double revenue) {
                ad = new MaxAd(adUnitId, format, revenue);
                listener.onAdLoaded(ad);
            }

            @Override
            public void failed(String message) {
                listener.onAdLoadFailed(adUnitId, new MaxError(message));
            }
        });
    }

    public void showAd() {
        final MaxAd shown = ad;
        if (shown == null) {
            listener.onAdDisplayFailed(null, new MaxError("Ad not ready"));
            return;
        }
        ad = null;
        FullScreenAd.show(activity, format.getDisplayName() + " ad " + adUnitId, new FullScreenAd.Events() {
            @Override
            public void onShown() {
                listener.onAdDisplayed(shown);
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(shown);
                }
            }

            @Override
            public void onClicked() {
                listener.onAdClicked(shown);
            }

            @Override
            public void onClosed() {
                beforeHidden(shown);
                listener.onAdHidden(shown);
            }
        });
    }

    /** What happens as the person closes the ad, before it is hidden. */
    protected void beforeHidden(MaxAd ad) {
    }
}
