/* Stand-in for AppLovin MAX (an ad service that cannot run here): called members only. */
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import standin.AdServer;

/**
 * A banner: a placeholder bar once filled. It counts as displayed, and pays its revenue, once it is
 * both loaded and on screen; a tap on it is a click.
 */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    private boolean displayed;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        setOnClickListener(v -> {
            if (ad != null) {
                listener.onAdClicked(ad);
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * Loads once; the real MAX banner refreshes itself on a timer, but this stub never reloads
     * unless loadAd is called again.
     */
    public void loadAd() {
        AdServer.request(adUnitId, new AdServer.Answer() {
            @Override
            public void filled(double revenue) {
                if (destroyed) {
                    return;
                }
                ad = new MaxAd(adUnitId, MaxAdFormat.BANNER, revenue);
                displayed = false;
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Ad " + adUnitId);
                placeholder.setTextColor(Color.BLACK);
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
                removeAllViews();
                addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                listener.onAdLoaded(ad);
                if (isAttachedToWindow()) {
                    display();
                }
            }

            @Override
            public void failed(String message) {
                if (!destroyed) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(message));
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null) {
            display();
        }
    }

    private void display() {
        if (displayed || destroyed) {
            return;
        }
        displayed = true;
        listener.onAdDisplayed(ad);
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
    }

    /**
     * Only sets the flag; the view keeps its placeholder and listeners, unlike the real destroy,
     * which releases the banner.
     */
    public void destroy() {
        destroyed = true;
    }
}
