/* Stand-in for AppLovin MAX (an ad service that cannot run here): called members only. */
package com.applovin.sdk;

import java.util.Locale;

/**
 * The country is the device's own, as no server tells it here.
 */
public class AppLovinSdkConfiguration {
    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
