/*
 * Wraps an AdMob app-open ad, requested in portrait orientation, as a MaxAdInst with a four-hour
 * reuse window. doLoad reuses a still-valid ad or requests a new one and stamps loadTime when it
 * arrives. doShow refuses while an app-open ad is on screen or when none is valid; otherwise it
 * attaches full-screen callbacks and shows the ad on the SDK's activity. isShowingAd is static, so
 * every instance of this class shares it: it is set when content appears and cleared on dismissal,
 * which also drops the ad.
 */
package com.lanmera.sdk.plug.max.ad.admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.lanmera.sdk.plug.max.ad.MaxAdInst;
import com.lanmera.sdk.sdk.XASdk;

import java.util.Date;

public class AdMobSplashAd extends MaxAdInst {

    /**
     * Paired with loadTime: isAdAvailable needs both a non-null ad and a recent stamp.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Milliseconds since the epoch at the last successful load; the initial 0 never counts because
     * appOpenAd is null then.
     */
    private long loadTime = 0;
    /**
     * Static, so one instance's ad on screen blocks shows from every other instance until it is
     * dismissed.
     */
    private static boolean isShowingAd = false;

    @Override
    protected void doInit() {
        super.doInit();
    }

    @Override
    protected void doLoad(String unitId) {
        super.doLoad(unitId);
        // A still-valid ad skips the network request and is reported as loaded again.
        if (isAdAvailable()) {
            onLoad(true, genAdMobAdEvent());
            return;
        }

        // A new callback replaces the stored one on every network load.
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                loadTime = (new Date()).getTime();
                onLoad(true, genAdMobAdEvent());

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load leaves appOpenAd as it was; an expired ad kept there still fails
                // isAdAvailable by age.
                onLoad(false, genErrorEvent(loadAdError.toString()));
            }

        };

        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                XASdk.Inst().getContext(), unitId, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    @Override
    protected void doShow() {
        super.doShow();
        // For example, an ad loaded five hours ago fails isAdAvailable, so failure is reported and
        // nothing is shown.
        if (isShowingAd || !isAdAvailable()) {
            onShow(false, genAdEvent());
            return;
        }

        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        appOpenAd = null;
                        isShowingAd = false;
                        hide();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // The ad stays in appOpenAd and isShowingAd is unchanged, so a later
                        // doShow may try the same ad again while it is under four hours old.
                        onShow(false, genAdEvent());
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowingAd = true;
                        onShow(true, genAdEvent());
                    }
                };

        // The callback is attached just before show, so it reports this particular show.
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show(XASdk.Inst().getActivity());
    }


    @Override
    protected void doHide() {
        super.doHide();
        // Only reports the hide; dismissal already cleared the ad and the static flag.
        onHide();
    }

    /**
     * An ad counts as available when one is loaded and it is less than four hours old.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /**
     * For numHours 4 the limit is 4 × 3,600,000 = 14,400,000 ms. An ad 3 h 59 min old (14,340,000
     * ms) passes; one exactly 4 h old fails because the comparison is strict.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

}
