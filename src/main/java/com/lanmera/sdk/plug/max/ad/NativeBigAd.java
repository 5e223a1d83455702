/*
 * Shows a MAX native ad as a large card anchored to the bottom of the activity content. doInit
 * makes one reusable container, and each doLoad makes a new loader and template view. The load
 * callback stores the rendered view and the ad; doShow then attaches the container and doHide
 * detaches it, so the two must alternate.
 */
package com.lanmera.sdk.plug.max.ad;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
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
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.lanmera.sdk.sdk.XASdk;

public class NativeBigAd extends MaxAdInst {
    private LinearLayout root;
    private MaxNativeAdView mNativeAdView;
    private MaxAd nativeAd;

    @Override
    protected void doInit() {
        super.doInit();
        Activity activity = XASdk.Inst().getActivity();
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void doLoad(String id) {
        super.doLoad(id);
        MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader(id, XASdk.Inst().getActivity());
        nativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(final MaxAd ad) {
                onAdRevenue(ad);
            }
        });
        nativeAdLoader.setNativeAdListener(new NativeAdListener());
        nativeAdLoader.loadAd(createNativeAdView());
    }

    private MaxNativeAdView createNativeAdView() {
        LayoutInflater inflater = LayoutInflater.from(XASdk.Inst().getActivity());
        View v = inflater.inflate(R.layout.max_ad_native_big, null);
        // Only the media content area and the call-to-action button are bound to the ad's assets.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(v)
                .setMediaContentViewGroupId(R.id.xa_media_content)
                .setCallToActionButtonId(R.id.xa_ad_click_btn)
                .build();
        //绑定关闭按钮关闭
        v.findViewById(R.id.xa_ad_close).setOnClickListener(v1 -> hideBySdk());
        // The streamer background must be an AnimationDrawable; its animation starts while the
        // template is built, before any ad fills it.
        AnimationDrawable frameAnim = (AnimationDrawable) v.findViewById(R.id.xa_big_streamer).getBackground();
        frameAnim.start();
        return new MaxNativeAdView(binder, XASdk.Inst().getActivity());
    }

    private class NativeAdListener extends MaxNativeAdListener {
        @Override
        public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
            mNativeAdView = nativeAdView;
            nativeAd = ad;
            onLoad(true, genMaxEvent(ad));
        }

        @Override
        public void onNativeAdLoadFailed(String adUnitId, final MaxError error) {
            onLoad(false, genErrorEvent(error.getMessage()));
        }

        @Override
        public void onNativeAdClicked(final MaxAd ad) {
            onAdClick(genMaxEvent(ad));
        }
    }

    @Override
    protected void doShow() {
        super.doShow();
        // Needs nativeAd from a successful load, since genMaxEvent reads from it. The container
        // must also be detached, because adding a view that already has a parent fails.
        onShow(true, genMaxEvent(nativeAd));
        Activity activity = XASdk.Inst().getActivity();
        activity.addContentView(root, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.removeAllViews();

        // Left non-clickable so taps outside the card pass through to the content below.
        root.setClickable(false);

        root.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The width wraps the ad view and the height is a fixed 600 pixels, with the card centred
        // at the bottom.
        root.addView(mNativeAdView, ViewGroup.LayoutParams.WRAP_CONTENT, 600);
    }

    @Override
    protected void doHide() {
        // The base hide runs before onHide, then the container is removed; getParent is null
        // unless doShow ran first.
        super.doHide();
        onHide();
        ViewGroup vg = (ViewGroup) root.getParent();
        vg.removeView(root);
    }
}
