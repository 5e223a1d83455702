/*
 * Wraps an AdMob rewarded ad as a MaxAdInst, with the same load, show and dismiss flow as the
 * interstitial wrapper plus a reward path. doLoad keeps the loaded ad in mRewardedAd and attaches
 * its full-screen callbacks. doShow shows it with a listener that, when the user earns the reward,
 * builds a reward event from the RewardItem, gives it to the pending result and then to
 * onAdResult. mRewardedAd is cleared on load failure, show failure and dismissal, so each of these
 * requires a fresh load before the next show.
 */
package com.lanmera.sdk.plug.max.ad.admob;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.lanmera.sdk.plug.max.ad.MaxAdInst;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;

public class AdMobRewardAd extends MaxAdInst {

    /**
     * The loaded ad, or null when none is ready or the last one was used or failed.
     */
    private RewardedAd mRewardedAd;

    @Override
    protected void doInit() {
        super.doInit();
    }

    @Override
    protected void doLoad(String unitId) {
        super.doLoad(unitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(XASdk.Inst().getContext(), unitId,adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // The failure text is logged under a debug tag before it is reported.
                Log.d("@@@@@@@@video", loadAdError.toString());
                // Drops any ad from an earlier load, so doShow reports failure until a later load
                // succeeds.
                mRewardedAd = null;
                onLoad(false, genErrorEvent(loadAdError.toString()));
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                // onLoad runs once mRewardedAd and its content callback are set, so a show
                // requested synchronously from onLoad finds the ad.
                mRewardedAd = rewardedAd;
                mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        onAdClick(genAdEvent());
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Cleared so a doShow after dismissal fails rather than showing the used
                        // ad again.
                        mRewardedAd = null;
                        hide();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        mRewardedAd = null;
                        onShow(false, genErrorEvent(adError.toString()));
                    }

                    @Override
                    public void onAdImpression() {
                        // The impression is only logged, not forwarded to the base class.
                        Log.d("@@@@@@@@","Ad recorded an impression.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        onShow(true, genAdEvent());
                    }
                });
                onLoad(true, genAdEvent());
            }
        });
    }

    @Override
    protected void doShow() {
        super.doShow();
        if (mRewardedAd != null) {
            // The reward comes through this listener, not through the content callback attached at
            // load.
            mRewardedAd.show(XASdk.Inst().getActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Log.d("@@@@@@@@","The user earned the reward.");
                    // A fresh event is marked as a reward and copies the item; for example, amount
                    // 10 with type coins gives rewardAmount 10 and rewardLabel coins.
                    XASdkADEvent event = genAdEvent();
                    event.isReward = true;
                    event.rewardAmount = rewardItem.getAmount();
                    event.rewardLabel = rewardItem.getType();
                    // result gets the reward event at most once, because it is nulled right after.
                    // An exception it throws is printed and does not stop that clearing or the
                    // onAdResult call.
                    if(result != null){
                        try {
                            result.onResult(event);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        result = null;
                    }
                    onAdResult(event);
                }
            });
        } else {
            // With no loaded ad, a plain failure event is reported and nothing is shown.
            onShow(false, genAdEvent());
        }
    }

    @Override
    protected void doHide() {
        super.doHide();
        // Only reports the hide; the full-screen ad has no view owned by this class to remove.
        onHide();
    }

}
