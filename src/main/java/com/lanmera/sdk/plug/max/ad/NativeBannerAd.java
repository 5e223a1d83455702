/*
 * Shows a MAX native ad as a banner laid over the activity content. doInit makes one vertical
 * container that is reused across shows. Each doLoad builds a new loader and inflates a new
 * template view, and the success callback stores the rendered view and the ad for doShow. doShow
 * attaches the container at full size and places the view at the top or bottom according to
 * showPos; doHide detaches it again, so shows and hides must alternate.
 */
package com.lanmera.sdk.plug.max.ad;

import android.app.Activity;
import android.content.res.Configuration;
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

public class NativeBannerAd extends MaxAdInst {
    private LinearLayout root;
    private MaxNativeAdView mNativeAdView;
    private MaxAd nativeAd;

    public NativeBannerAd() {
        super();
        reloadByShowSpace = 5000;
    }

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
        // The template view is passed to loadAd, and onNativeAdLoaded hands back the filled view
        // that doShow adds.
        nativeAdLoader.loadAd(createNativeAdView());
    }

    private MaxNativeAdView createNativeAdView() {
        LayoutInflater inflater = LayoutInflater.from(XASdk.Inst().getActivity());
        View v = inflater.inflate(R.layout.max_ad_native_banner, null);
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(v)
                .setTitleTextViewId(R.id.xa_native_banner_title)
                .setBodyTextViewId(R.id.xa_native_banner_desc)
                .setIconImageViewId(R.id.xa_native_banner_img)
                .setCallToActionButtonId(R.id.xa_native_banner_btn)
                .build();
        v.findViewById(R.id.xa_banner_close).setOnClickListener(v1 -> hideBySdk());
        // The streamer view's background must be an AnimationDrawable or the cast fails; its
        // animation starts while the template is built, before any ad fills it.
        AnimationDrawable frameAnim = (AnimationDrawable) v.findViewById(R.id.xa_banner_streamer).getBackground();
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
        // nativeAd must come from a successful load: genMaxEvent reads its network name, so
        // showing before any load has succeeded would throw.
        onShow(true, genMaxEvent(nativeAd));
        Activity activity = XASdk.Inst().getActivity();
        // Adding the container fails if it is still attached from an earlier show, so doHide must
        // have run in between; old children are cleared after it is attached.
        activity.addContentView(root, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.removeAllViews();
        // A showPos of 0 pins the banner to the top; any other value puts it at the bottom,
        // centred horizontally.
        if (showPos == 0) {
            root.setGravity(Gravity.TOP);
        } else {
            root.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // The sizes are raw pixels: 1020 by 200 in landscape, and content width by 200 in
        // portrait.
        if (XASdk.Inst().getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            root.addView(mNativeAdView, 1020, 200);
        } else {
            root.addView(mNativeAdView, ViewGroup.LayoutParams.WRAP_CONTENT, 200);
        }
        // A non-clickable container does not consume taps, so touches outside the ad still reach
        // the views underneath the full-size overlay.
        root.setClickable(false);
    }

    @Override
    protected void doHide() {
        onHide();
        // getParent is null if the container was never shown, so doHide assumes an earlier doShow.
        ViewGroup vg = (ViewGroup) root.getParent();
        vg.removeView(root);
    }
}
