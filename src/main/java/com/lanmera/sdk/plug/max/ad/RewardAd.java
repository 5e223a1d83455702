/*
 * Loads and shows a MAX rewarded ad and turns its callbacks into load, show, click, revenue,
 * reward and hide reports. doLoad gets the rewarded ad for the unit id, attaches the listeners and
 * starts a load, and doShow asks it to display. When the user earns the reward, an event with
 * amount and label goes once to the pending result callback and then to onAdResult. The SDK's
 * hidden callback routes back through hide.
 */
package com.lanmera.sdk.plug.max.ad;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;

public class RewardAd extends MaxAdInst{

    private MaxRewardedAd ad;
    private static final String TAG = "XASdk-MAXAD";

    @Override
    protected void doInit() {
        super.doInit();
    }

    @Override
    protected void doLoad(String adUnitId) {
        super.doLoad(adUnitId);

        // getInstance hands back the SDK's rewarded ad for this unit id, and the listeners set
        // below replace any that an earlier load attached to it.
        ad = MaxRewardedAd.getInstance(adUnitId, XASdk.Inst().getActivity());
        ad.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd maxAd) {
                // Start and completion are only logged; the reward is reported from
                // onUserRewarded.
                Log.d(TAG, "video onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd maxAd) {
                Log.d(TAG, "video onRewardedVideoCompleted");
            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {

                Log.d(TAG, "video onUserRewarded");
                XASdkADEvent e = genMaxEvent(maxAd);
                e.isReward = true;
                e.rewardAmount = maxReward.getAmount();
                e.rewardLabel = maxReward.getLabel();

                // The pending callback runs at most once and is then cleared; any exception it
                // throws is printed, so onAdResult below still runs.
                if(result != null){
                    try {
                        result.onResult(e);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    result = null;
                }
                onAdResult(e);
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                onLoad(true, genMaxEvent(maxAd));
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                onShow(true, genMaxEvent(maxAd));
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                // Routed through the inherited hide method rather than calling doHide directly.
                hide();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                onAdClick(genMaxEvent(maxAd));
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                onLoad(false, genErrorEvent(maxError.getMessage()));
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                // Display failures pass the ad along with the message; load failures have only the
                // message.
                onShow(false, genMaxErrorEvent(maxAd, maxError.getMessage()));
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

        // doLoad must have run first, or ad is null and this throws NullPointerException; the show
        // is reported later, from onAdDisplayed.
        ad.showAd();
    }

    @Override
    protected void doHide() {
        super.doHide();

        // Only reports the hide; nothing is removed here, since the SDK draws and dismisses the
        // rewarded ad itself.
        onHide();
    }

    @Override
    protected void doTick() {
        super.doTick();
    }

}
