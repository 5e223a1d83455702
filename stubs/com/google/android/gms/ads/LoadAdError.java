/* Stand-in for Google Mobile Ads (AdMob, an ad service that cannot run here): called members only. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
