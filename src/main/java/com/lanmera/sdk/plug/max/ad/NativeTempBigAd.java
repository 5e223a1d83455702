/*
 * Shows a MAX native template ad inside a layout that stays attached to the activity and is
 * switched between hidden and visible. doInit inflates the template and its content container by
 * resource name and attaches them hidden. doLoad asks the loader for an ad without supplying a
 * view, and the listener keeps the view it returns. doShow moves that view into the container and
 * reveals the template, and doHide hides it again without detaching it.
 */
package com.lanmera.sdk.plug.max.ad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.lanmera.sdk.sdk.XASdk;

public class NativeTempBigAd extends MaxAdInst{

    private ViewGroup nativeTemplateView;
    private ViewGroup nativeTemplateContent;

    private MaxNativeAdLoader loader;
    private MaxNativeAdView mNativeAdView;
    private MaxAd nativeAd;

    public NativeTempBigAd(){
        // The next ad loads 5 s after a show.
        reloadByShowSpace = 5 * 1000;
    }

    @Override
    protected void doInit() {
        super.doInit();

        Activity mAct = XASdk.Inst().getActivity();
        // A repeated init first detaches the template from the previous init, so only one copy
        // stays in the activity content.
        if(nativeTemplateView != null){
            if(nativeTemplateView.getParent() != null) {
                ((ViewGroup) nativeTemplateView.getParent()).removeView(nativeTemplateView);
            }
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // getIdentifier returns 0 when no resource of that name exists in the app package, so the
        // layout and id named here must be present for inflation and lookup to work.
        nativeTemplateView = (ViewGroup) LayoutInflater.from(mAct).inflate(mAct.getResources().
           getIdentifier("activity_big_template_native", "layout", mAct.getPackageName()), null);
        nativeTemplateContent = nativeTemplateView.findViewById(mAct.getResources().
           getIdentifier("native_big_template_content", "id", mAct.getPackageName()));
        // The template is attached once here; afterwards only its visibility changes.
        mAct.addContentView(nativeTemplateView, lp);

        nativeTemplateView.setVisibility(View.GONE);
    }

    @Override
    protected void doLoad(String adUnitId) {
        super.doLoad(adUnitId);

        loader = new MaxNativeAdLoader(adUnitId, XASdk.Inst().getActivity());
        loader.setNativeAdListener(new MaxNativeAdListener() {

            @Override
            public void onNativeAdLoaded(MaxNativeAdView mMaxNativeAdView, MaxAd maxAd)
            {
                // Replaced on every successful load; doShow places whichever view arrived last.
                mNativeAdView = mMaxNativeAdView;
                nativeAd = maxAd;

                onLoad(true, genMaxEvent(maxAd));
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error)
            {
                onLoad(false, genErrorEvent(error.getMessage()));
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad)
            {
                onAdClick(genMaxEvent(ad));

            }
        });

        loader.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                onAdRevenue(maxAd);
            }
        });

        // No view is passed, so the ad view comes from the loader in onNativeAdLoaded.
        loader.loadAd();
    }

    @Override
    protected void doShow() {
        super.doShow();
        // The show is reported before the container is filled and made visible.
        onShow(true, genMaxEvent(nativeAd));

        if(nativeTemplateContent != null){
            // Removing the old children first leaves only the current ad view in the container.
            nativeTemplateContent.removeAllViews();
            nativeTemplateContent.addView(mNativeAdView);
        }

        if(nativeTemplateView != null) {
            nativeTemplateView.setVisibility(View.VISIBLE);
            nativeTemplateContent.requestLayout();
        }
    }

    @Override
    public void doHide() {
        // Only hides the template; the ad view stays in the container until the next show replaces
        // it.
        nativeTemplateView.setVisibility(View.GONE);
        onHide();
    }

    @Override
    protected void doTick() {
        super.doTick();
    }
}
