/*
 * Shows a MAX native template ad as an overlay whose template is attached to the activity only
 * while shown. doInit inflates the template once by resource name and wires its close view to
 * doHide. doLoad fetches an ad without supplying a view, and the listener keeps the returned view.
 * doShow reports an "unload" failure if nothing has loaded, otherwise attaches the template full
 * screen and puts the ad view in its content container; doHide detaches the template.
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

public class NativeTempInterAd extends MaxAdInst{

    private MaxNativeAdView mNativeAdView;
    private ViewGroup nativeTemplateContent;
    private ViewGroup nativeTemplateView;
    private MaxAd nativeAd;

    @Override
    protected void doInit() {
        super.doInit();
        Activity mAct = XASdk.Inst().getActivity();
        // Inflated without a parent and not attached until doShow, so the same template is reused
        // for each show.
        nativeTemplateView = (ViewGroup) LayoutInflater.from(mAct).inflate(mAct.getResources().
           getIdentifier("activity_inter_template_native", "layout", mAct.getPackageName()), null);
        nativeTemplateContent = nativeTemplateView.findViewById(mAct.getResources().
           getIdentifier("native_inter_template_content", "id", mAct.getPackageName()));

        View closeView = nativeTemplateView.findViewById(mAct.getResources().
                getIdentifier("xa_native_inters_template_close", "id", mAct.getPackageName()));
        // The close view calls doHide directly, which detaches the template and reports the hide.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doHide();
            }
        });

    }

    @Override
    protected void doLoad(String adUnitId) {
        super.doLoad(adUnitId);

        MaxNativeAdLoader loader = new MaxNativeAdLoader(adUnitId, XASdk.Inst().getActivity());
        loader.setNativeAdListener(new MaxNativeAdListener() {

            @Override
            public void onNativeAdLoaded(MaxNativeAdView mMaxNativeAdView, MaxAd maxAd)
            {
                // Replaced on each successful load; doShow will not show anything until this is
                // set.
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

        loader.loadAd();
    }

    @Override
    protected void doShow() {
        super.doShow();

        // Without a loaded view the failure is reported and nothing is attached to the activity.
        if(mNativeAdView == null){
            onShow(false, genErrorEvent("unload"));
            return;
        }

        onShow(true, genMaxEvent(nativeAd));

        Activity mAct = XASdk.Inst().getActivity();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The template must have been detached since a previous show, or addContentView throws
        // IllegalStateException; doHide does that.
        mAct.addContentView(nativeTemplateView, lp);

        // Clears the previous ad view so the container holds only the latest one.
        nativeTemplateContent.removeAllViews();
        nativeTemplateContent.addView(mNativeAdView);
        nativeTemplateContent.requestLayout();
    }

    @Override
    public void doHide() {
        ((ViewGroup)nativeTemplateView.getParent()).removeView(nativeTemplateView);

        // The template is removed just before this; if it was not attached, getParent is null and
        // that removal throws NullPointerException, so hides must follow shows.
        onHide();
    }
}
