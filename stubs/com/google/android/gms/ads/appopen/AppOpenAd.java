/* Stand-in for Google Mobile Ads (AdMob, an ad service that cannot run here): called members only. */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdBase;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd extends FullScreenAdBase {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd appOpenAd) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }

    private AppOpenAd(String unitId) {
        super(unitId);
    }

    /**
     * The context, request and orientation are ignored: each load is answered by unit id alone,
     * while the real SDK sends the request's targeting.
     */
    public static void load(Context context, final String unitId, AdRequest request, int orientation,
                            final AppOpenAdLoadCallback callback) {
        load(unitId, new Loaded() {
            @Override
            public void filled() {
                callback.onAdLoaded(new AppOpenAd(unitId));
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
