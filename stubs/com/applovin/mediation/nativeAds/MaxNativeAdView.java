/* Stand-in for AppLovin MAX (an ad service that cannot run here): called members only. */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;

/**
 * A native ad's view: the game's layout through a binder, or the SDK's own template. A filled ad
 * puts placeholder text and media in it; its impression (and revenue) counts once it is on screen,
 * and a tap on it or its call to action is a click.
 */
public class MaxNativeAdView extends FrameLayout {
    private TextView titleTextView;
    private TextView bodyTextView;
    private ViewGroup mediaContentViewGroup;
    private View callToActionButton;
    private Runnable impression;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        View main = binder.mainView;
        addView(main);
        // The icon view is never looked up, so an icon view in the game's layout stays as the
        // layout left it, while the real SDK puts the ad's icon there.
        titleTextView = main.findViewById(binder.titleTextViewId);
        bodyTextView = main.findViewById(binder.bodyTextViewId);
        mediaContentViewGroup = main.findViewById(binder.mediaContentViewGroupId);
        callToActionButton = main.findViewById(binder.callToActionButtonId);
    }

    /** The SDK's template. */
    MaxNativeAdView(Context context) {
        super(context);
        // This template has only a title, a body and media, with no icon or call-to-action button
        // as in the real SDK's templates, so only a tap on the whole view is a click.
        LinearLayout template = new LinearLayout(context);
        template.setOrientation(LinearLayout.VERTICAL);
        template.setBackgroundColor(Color.WHITE);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.BLACK);
        bodyTextView = new TextView(context);
        bodyTextView.setTextColor(Color.DKGRAY);
        mediaContentViewGroup = new FrameLayout(context);
        template.addView(titleTextView);
        template.addView(bodyTextView);
        template.addView(mediaContentViewGroup, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(template);
    }

    void render(MaxAd ad, View.OnClickListener click, Runnable impression) {
        if (titleTextView != null) {
            titleTextView.setText(ad.getNetworkName() + " ad");
        }
        if (bodyTextView != null) {
            bodyTextView.setText("Ad unit " + ad.getAdUnitId());
        }
        if (mediaContentViewGroup != null) {
            TextView media = new TextView(getContext());
            media.setText("Ad media");
            media.setTextColor(Color.BLACK);
            media.setGravity(Gravity.CENTER);
            media.setBackgroundColor(Color.rgb(0x90, 0xCA, 0xF9));
            mediaContentViewGroup.removeAllViews();
            mediaContentViewGroup.addView(media, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (callToActionButton != null) {
            callToActionButton.setOnClickListener(click);
        }
        setOnClickListener(click);
        this.impression = impression;
        if (isAttachedToWindow()) {
            onAttachedToWindow();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (impression != null) {
            Runnable once = impression;
            impression = null;
            once.run();
        }
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getBodyTextView() {
        return bodyTextView;
    }

    public ViewGroup getMediaContentViewGroup() {
        return mediaContentViewGroup;
    }
}
