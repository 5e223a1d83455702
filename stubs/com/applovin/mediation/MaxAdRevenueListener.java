/* Stand-in for AppLovin MAX (an ad service that cannot run here): called members only. */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
