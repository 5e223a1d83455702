/* Stand-in for Google Mobile Ads (AdMob, an ad service that cannot run here): called members only. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdBase;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * The video plays to its end while on screen, so closing it earns 1 "reward" before it is dismissed.
 */
public class RewardedAd extends FullScreenAdBase {
    private RewardedAd(String unitId) {
        super(unitId);
    }

    public static void load(Context context, final String unitId, AdRequest request, final RewardedAdLoadCallback callback) {
        load(unitId, new Loaded() {
            @Override
            public void filled() {
                callback.onAdLoaded(new RewardedAd(unitId));
            }

            @Override
            public void failed(LoadAdError error) {
                callback.onAdFailedToLoad(error);
            }
        });
    }

    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        present(activity, () -> listener.onUserEarnedReward(new RewardItem(1, "reward")));
    }
}
