/*
 * Shows an AppLovin MAX adaptive banner pinned to the top or bottom of the activity's content
 * view, and reports its load, show, click and revenue events to the MaxAdInst base class. doLoad
 * destroys any previous MaxAdView and builds a new one whose listener ignores callbacks unless
 * that view is still curAdView. doShow replaces the previous container with a fresh one at showPos
 * holding the current view, while doHide only hides the container. doInit must run before doLoad
 * because sizing reads the activity field.
 */
package com.lanmera.sdk.plug.max.ad;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.AdInst;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;

public class BannerAd extends MaxAdInst {
    private MaxAdView curAdView;

    private ViewGroup root;
    private Activity activity;

    public BannerAd() {
        // Banners set the inherited reloadByShowSpace to 5000; the interstitial class leaves it
        // unchanged.
        reloadByShowSpace = 5000L;
    }

    protected void doInit() {
        super.doInit();
        activity = XASdk.Inst().getActivity();
    }

    private void onMaxLoad(boolean success,XASdkADEvent event) {
        onLoad(success,event);
    }

    private void onMaxShow(boolean success,XASdkADEvent event) {
        // Display callbacks reach onShow only while the load state is LOADED and sucShow is still
        // false; any other display callback is dropped.
        if(loadState != AdInst.LoadState.LOADED) {
            return;
        }
        if(sucShow) {
            return;
        }
        onShow(success,event);
    }

    @Override
    protected void doLoad(String adUnitId) {
        super.doLoad(adUnitId);

        if(curAdView != null) {
            curAdView.destroy();
        }

        MaxAdView adView = new MaxAdView(adUnitId,XASdk.Inst().getActivity());
        curAdView = adView;

        // Adaptive banner height for the current activity.
        int height = MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight();
        // Example: an adaptive height of 50 dp on a screen with density 2.0 becomes 100 px, and
        // the banner spans the full container width.
        int heightPx = AppLovinSdkUtils.dpToPx(activity, height);
        adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));

        // Set listener to monitor ad load state; events from a replaced view are ignored.
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {}
            @Override
            public void onAdCollapsed(MaxAd ad) {}

            @Override
            public void onAdLoaded(MaxAd ad) {

                // The view was replaced by a newer doLoad, so its result must not change the
                // current load state.
                if(curAdView != adView) {
                    return;
                }

                onMaxLoad(true,genMaxEvent(ad));
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if(curAdView != adView) {
                    return;
                }
                onMaxShow(true,genMaxEvent(ad));
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                logD("onAdHidden");
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if(curAdView != adView) {
                    return;
                }
                onAdClick(genMaxEvent(ad));
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {

                if(curAdView != adView) {
                    return;
                }

                onMaxLoad(false,genErrorEvent(maxError.getMessage()));
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                onMaxShow(false,genMaxErrorEvent(ad,maxError.getMessage()));
            }


        });

        adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                onAdRevenue(ad);
            }
        });

        adView.loadAd();
    }

    @Override
    protected void doShow() {
        super.doShow();

        // 展示对应的 View

        if(root != null) {
            // Clears the previous container and takes it out of the content view before a new
            // one is created.
            root.removeAllViews();
            ((ViewGroup) root.getParent()).removeView(root);
        }

        // 固定位置
        root = generateBannerViewContainer(activity,showPos);

        // removeAllViews on the old container detaches curAdView first, so adding it to the new
        // container does not fail because it already has a parent.
        if(curAdView != null) {
            root.addView(curAdView);
        }

    }

    @Override
    protected void doHide() {
        super.doHide();

        if(root != null) {
            // The container stays attached but GONE; the next doShow removes it and builds a new
            // one, and onHide is reported right away rather than from a MAX callback.
            root.setVisibility(View.GONE);
        }

        onHide();
    }

    protected void doTick() {
        super.doTick();
    }

    /**
     * Adds a new vertical LinearLayout to the activity's android.R.id.content FrameLayout and
     * returns it; in landscape it is half the screen width (a 2400 px wide screen gives 1200 px),
     * otherwise it is full width.
     */
    public static ViewGroup generateBannerViewContainer(Activity activity, int pos) {
        FrameLayout rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        LinearLayout rootAdLayout = new LinearLayout(activity);
        rootAdLayout.setOrientation(LinearLayout.VERTICAL);
        rootAdLayout.setGravity(Gravity.FILL_HORIZONTAL);
        LinearLayout.LayoutParams layoutParams;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int width = activity.getResources().getDisplayMetrics().widthPixels / 2;
            layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // FrameLayout converts the LinearLayout params it receives into FrameLayout params, which
        // is why the casts below succeed.
        rootView.addView(rootAdLayout, layoutParams);
        // pos 0 pins the container to the top; any other value pins it to the bottom, and both are
        // centered horizontally.
        if(pos == 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootAdLayout.getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        }else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootAdLayout.getLayoutParams();
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        // The gravity was changed on params that are already attached, so a layout pass is
        // requested to apply it.
        rootAdLayout.requestLayout();
        return rootAdLayout;
    }


}
