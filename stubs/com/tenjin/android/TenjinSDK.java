/* Stand-in for the Tenjin SDK (its server cannot be reached here): called members only. */
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

/**
 * A connect is the install or open that Tenjin's server would be told of; here it is recorded in
 * the log under the tag "Tenjin".
 */
public class TenjinSDK {
    public enum AppStoreType {
        unspecified, googleplay, amazon, other
    }

    private static TenjinSDK instance;
    private final Context context;
    private final String apiKey;
    private AppStoreType appStore = AppStoreType.unspecified;

    private TenjinSDK(Context context, String apiKey) {
        this.context = context.getApplicationContext();
        this.apiKey = apiKey;
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null || !instance.apiKey.equals(apiKey)) {
            instance = new TenjinSDK(context, apiKey);
        }
        return instance;
    }

    public void connect() {
        Log.i("Tenjin", "connect " + context.getPackageName() + " key=" + apiKey + " store=" + appStore);
    }

    public void setAppStore(AppStoreType appStore) {
        this.appStore = appStore;
    }
}
