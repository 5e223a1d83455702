/* Stand-in for Google Mobile Ads (AdMob, an ad service that cannot run here): called members only. */
package com.google.android.gms.ads;

import android.app.Activity;

import standin.AdServer;
import standin.FullScreenAd;

/**
 * What the stand-in's interstitial, rewarded and app-open ads share: a filled ad shown once on
 * standin.FullScreenAd, its events going to the FullScreenContentCallback.
 */
public abstract class FullScreenAdBase {
    /** Answers a load of one of the full-screen formats. */
    public interface Loaded {
        void filled();

        void failed(LoadAdError error);
    }

    protected final String unitId;
    private FullScreenContentCallback callback;
    private boolean shown;

    protected FullScreenAdBase(String unitId) {
        this.unitId = unitId;
    }

    protected static void load(String unitId, final Loaded loaded) {
        AdServer.request(unitId, new AdServer.Answer() {
            @Override
            public void filled(double revenue) {
                loaded.filled();
            }

            @Override
            public void failed(String message) {
                // Every failed load gives code 3, whatever the cause; Google Mobile Ads also
                // reports internal, invalid-request and network errors.
                loaded.failed(new LoadAdError(3, message));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void present(Activity activity, final Runnable onClosing) {
        if (shown) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
            }
            return;
        }
        shown = true;
        FullScreenAd.show(activity, getClass().getSimpleName() + " " + unitId, new FullScreenAd.Events() {
            @Override
            public void onShown() {
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                    callback.onAdImpression();
                }
            }

            @Override
            public void onClicked() {
                if (callback != null) {
                    callback.onAdClicked();
                }
            }

            @Override
            public void onClosed() {
                if (onClosing != null) {
                    onClosing.run();
                }
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
