/*
 * Shows a MAX native ad as a full-screen interstitial built from a custom layout. doInit makes a
 * vertical container once, and doLoad inflates the layout, binds its title, body, icon, media and
 * button views, and asks the loader to fill that view. The listener keeps the loaded view and ad
 * for doShow. doShow picks a close button from the ad's network name, attaches the container to
 * the activity content and puts the ad view in it. doHide detaches the container again, so shows
 * and hides must alternate.
 */
package com.lanmera.sdk.plug.max.ad;

import android.app.Activity;
import android.content.Context;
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

public class NativeIntersAd extends MaxAdInst{

    /**
     * View and ad from the latest successful load; doShow and setNativeClose read them, so a load
     * must have succeeded before a show.
     */
    private MaxNativeAdView mNativeAdView;
    private MaxAd nativeAd;
    private View closeBtnSmall;

    //自定义xml 布局, 模板接入的需要更改好icon. media content, cta 按钮和标题
    private View adView;

    /**
     * Full-screen container made once in doInit and reused for every show; it is attached on show
     * and detached on hide.
     */
    private LinearLayout root;

    @Override
    protected void doInit() {
        super.doInit();
        Activity mAct = XASdk.Inst().getActivity();
        root = new LinearLayout(mAct);
        root.setOrientation(LinearLayout.VERTICAL);

    }

    @Override
    protected void doLoad(String adUnitId) {
        super.doLoad(adUnitId);

        // A new loader is made per load, and its listeners are set before loadAd so this request's
        // callbacks reach onAdRevenue, onLoad and onAdClick.
        MaxNativeAdLoader loader = new MaxNativeAdLoader(adUnitId, XASdk.Inst().getActivity());
        loader.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                onAdRevenue(maxAd);
            }
        });
        loader.setNativeAdListener(new NativeAdListener());
        // Load the Native Ad
        loader.loadAd(createNativeAdView());
    }


    /**
     * Inflates a fresh adView on each load and binds its views by id, so the loader renders the ad
     * into them; setNativeClose later looks up the close buttons in the adView from the latest
     * load.
     */
    private MaxNativeAdView createNativeAdView() {

        adView = LayoutInflater
           .from( XASdk.Inst().getActivity())
           .inflate(R.layout.max_ad_native_inter_backups, null);

        final MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(adView)
           .setTitleTextViewId(R.id.xa_inters_title)
           .setBodyTextViewId(R.id.xa_inters_desc)
           .setIconImageViewId(R.id.xa_inters_icon_img)
           .setMediaContentViewGroupId(R.id.xa_media_content)
           .setCallToActionButtonId(R.id.xa_inters_click_btn)
           .build();

        View streamer = adView.findViewById(R.id.xa_inters_streamer_img);
        // The streamer view's background must be an AnimationDrawable or this cast throws
        // ClassCastException; the animation starts before the ad has loaded.
        AnimationDrawable animationDrawable =(AnimationDrawable)streamer.getBackground();
        animationDrawable.start();

        return new MaxNativeAdView(binder, XASdk.Inst().getActivity());
    }

    private class NativeAdListener extends MaxNativeAdListener
    {
        @Override
        public void onNativeAdLoaded(MaxNativeAdView mMaxNativeAdView, MaxAd maxAd)
        {
            // Kept for doShow; a later successful load overwrites both.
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
    }

    @Override
    protected void doShow() {
        super.doShow();

        // The show is reported before any view is attached; nativeAd must be non-null here,
        // because setNativeClose reads its network name.
        onShow(true, genMaxEvent(nativeAd));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setNativeClose();

        // root must not still have a parent from an earlier show, or addContentView throws
        // IllegalStateException; doHide detaches it.
        XASdk.Inst().getActivity().addContentView(root, lp);
        // Drops the ad view left from a previous show before the current one is added.
        root.removeAllViews();

        root.setGravity(Gravity.CENTER_VERTICAL);
        // As a clickable view, the container takes taps that would otherwise reach the activity
        // beneath it.
        root.setClickable(true);
        root.addView(mNativeAdView, lp);
    }

    private void setNativeClose(){
        final View closeBtn = adView.findViewById(R.id.xa_inters_close);
        closeBtnSmall = adView.findViewById(R.id.xa_inters_close_small);

        // Facebook network names get the large close button and the small one is hidden; every
        // other network gets the small button and the large one is hidden.
        if(nativeAd.getNetworkName().equals("Facebook Native") || nativeAd.getNetworkName().equals("Facebook")){

            closeBtn.setOnClickListener(view -> hideBySdk());
            closeBtnSmall.setVisibility(View.GONE);
        }else {
            // change google close Btn size
            if(nativeAd.getNetworkName().startsWith("Google")) {
                // For networks whose name starts with Google, the small close button becomes 50 dp
                // square, for example 138 px at density 2.75.
                ViewGroup.LayoutParams lp = closeBtnSmall.getLayoutParams();
                lp.width = dp2px(XASdk.Inst().getActivity(), 50);
                lp.height = dp2px(XASdk.Inst().getActivity(), 50);
                closeBtnSmall.setLayoutParams(lp);
            }

            closeBtnSmall.setOnClickListener(v -> hideBySdk());
            closeBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void doHide() {
        super.doHide();

        // After onHide, root is removed from its parent; if root was never attached, getParent is
        // null and the cast call throws NullPointerException, so a hide must follow a show.
        onHide();
        ((ViewGroup)root.getParent()).removeView(root);
    }

    /**
     * Converts dp to whole pixels, rounded to nearest: 50 dp at density 3.0 gives 150.5, which
     * truncates to 150.
     */
    private int dp2px(Context context,float dpValue){
        float scale=context.getResources().getDisplayMetrics().density;
        return (int)(dpValue*scale+0.5f);
    }
}
