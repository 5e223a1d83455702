/*
 * Shows an AppLovin MAX native ad in a vertical LinearLayout placed at a caller-given position and
 * size over the current activity. doInit builds that root layout once. doLoad inflates the custom
 * layout into a MaxNativeAdView and loads into it, and the listener keeps the filled view and ad.
 * doShow reads the position, size and a display type from eventParams, adds root to the activity's
 * content view and puts the ad view inside it. doHide detaches root again. Revenue, clicks and
 * load results are forwarded to the base class.
 */
package com.lanmera.sdk.plug.max.ad.diy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.lanmera.sdk.plug.max.ad.MaxAdInst;
import com.lanmera.sdk.plug.max.ad.R;
import com.lanmera.sdk.sdk.XASdk;

public class NativeDIYBig extends MaxAdInst {

    /**
     * The loaded ad, used to build show events; the listener sets it together with mNativeAdView.
     */
    private MaxAd nativeAd;
    private MaxNativeAdView mNativeAdView;

    /**
     * Built once in doInit on the SDK activity and reused across shows, so doInit must run before
     * doShow.
     */
    private LinearLayout root;

    @Override
    protected void doInit() {
        super.doInit();
        Activity activity = XASdk.Inst().getActivity();
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void doLoad(String unitId) {
        super.doLoad(unitId);
        // A new loader is created on every load; none is kept between calls.
        MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader(unitId, XASdk.Inst().getActivity());

        nativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                onAdRevenue(maxAd);
            }
        });
        nativeAdLoader.setNativeAdListener(new NativeAdListener());
        // Each load fills a freshly inflated view, so a reload never binds into the view currently
        // on screen.
        nativeAdLoader.loadAd(createNativeAdView());
    }

    private MaxNativeAdView createNativeAdView() {
        Activity activity = XASdk.Inst().getActivity();
        final LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent, so the layout params that place the ad come only from doShow.
        View adView = inflater.inflate(R.layout.max_ad_native_diy_big, null);
        // The binder maps the layout's title, description, icon and media ids; doShow later
        // reaches those same views through the ad view's getters.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(adView)
                .setTitleTextViewId(R.id.xa_native_title)
                .setBodyTextViewId(R.id.xa_native_desc)
                .setIconImageViewId(R.id.xa_ad_icon)
                .setMediaContentViewGroupId(R.id.xa_media_content)
                .build();
        return new MaxNativeAdView(binder, XASdk.Inst().getActivity());
    }

    @Override
    protected void doShow() {
        super.doShow();
        // Success is reported once the ad is placed; a failure inside the try block is reported
        // as a show failure, so no hide follows it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        try {
            // Screen height in pixels, used to turn the bottom-based Y value into a top margin.
            int mScreenHeight = XASdk.Inst().getActivity().getWindowManager().getDefaultDisplay().getHeight();
            int  diyType = eventParams.getInt("diyType");
            // The doubles are truncated toward zero, so 30.7 becomes 30.
            int diyX = (int) eventParams.getDouble("diyXAxis");
            // diyYAxis is measured from the bottom of the screen
            int diyY = mScreenHeight - (int) eventParams.getDouble("diyYAxis");
            int height = (int) eventParams.getDouble("diyHeight");
            int width = (int) eventParams.getDouble("diyWidth");

            // For example, screen height 1920, diyXAxis 30.5 and diyYAxis 400 give a left margin
            // of 30 and a top margin of 1520, so the ad's top edge sits 400 px above the bottom.
            layoutParams.setMargins(diyX, diyY, 0, 0);
            layoutParams.height = height;
            layoutParams.width = width;

            // Type 0 leaves only the icon visible; any other value keeps every bound view. Views
            // hidden here are not made visible again by this method.
            if (diyType == 0) {
                mNativeAdView.getTitleTextView().setVisibility(View.GONE);
                mNativeAdView.getBodyTextView().setVisibility(View.GONE);
                mNativeAdView.getMediaContentViewGroup().setVisibility(View.GONE);
            }
            // root is added to the content view on every show, so doHide must run between shows; a
            // second add without removal throws, and that is caught and reported here.
            XASdk.Inst().getActivity().addContentView(root, layoutParams);
            // Clears the ad view left from a previous show before the current one is added.
            root.removeAllViews();
            // A non-clickable root lets touches that miss the ad view reach the views beneath it.
            root.setClickable(false);
            root.addView(mNativeAdView);
        } catch (Exception e) {
            e.printStackTrace();
            onShow(false, genMaxErrorEvent(nativeAd, e.toString()));
            return;
        }
        // Reached only when every step in the try block succeeded.
        onShow(true, genMaxEvent(nativeAd));
    }


    @Override
    protected void doHide() {
        super.doHide();
        // The hide is reported first, then root is detached; root itself stays built for the next
        // show.
        onHide();
        ((ViewGroup) root.getParent()).removeView(root);
    }

    /**
     * Receives load results and clicks from the loader created in doLoad.
     */
    private class NativeAdListener extends MaxNativeAdListener {

        @Override
        public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
            // Replaces any earlier view; doShow places whichever view was loaded last.
            mNativeAdView = nativeAdView;
            nativeAd = ad;
            onLoad(true, genMaxEvent(ad));
        }

        @Override
        public void onNativeAdLoadFailed(String adUnitId, final MaxError error) {
            // A failed load keeps the previous mNativeAdView and nativeAd unchanged.
            onLoad(false, genErrorEvent(error.getMessage()));
        }

        @Override
        public void onNativeAdClicked(final MaxAd ad) {
            // Clicks are forwarded with the clicked ad's details.
            onAdClick(genMaxEvent(ad));
        }
    }
}
