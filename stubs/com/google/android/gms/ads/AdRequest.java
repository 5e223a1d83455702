/* Stand-in for Google Mobile Ads (AdMob, an ad service that cannot run here): called members only. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
