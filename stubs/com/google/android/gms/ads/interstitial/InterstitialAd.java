/* Stand-in for Google Mobile Ads (AdMob, an ad service that cannot run here): called members only. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdBase;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd extends FullScreenAdBase {
    private InterstitialAd(String unitId) {
        super(unitId);
    }

    /**
     * The context and request are ignored; the real SDK sends the request's targeting with the
     * load.
     */
    public static void load(Context context, final String unitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        load(unitId, new Loaded() {
            @Override
            public void filled() {
                callback.onAdLoaded(new InterstitialAd(unitId));
            }

            @Override
            public void failed(LoadAdError error) {
                callback.onAdFailedToLoad(error);
            }
        });
    }

    public void show(Activity activity) {
        present(activity, null);
    }
}
