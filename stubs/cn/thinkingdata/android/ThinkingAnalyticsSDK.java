/* Stand-in for the ThinkingData SDK (its server cannot be reached here): called members only. */
package cn.thinkingdata.android;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One instance per app id. What would go to the server is recorded in the log under the tag
 * "ThinkingAnalytics": each event with the super properties merged in, and the user properties.
 */
public class ThinkingAnalyticsSDK {
    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH
    }

    private static final String TAG = "ThinkingAnalytics";
    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();
    private final JSONObject superProperties = new JSONObject();
    private final JSONObject userProperties = new JSONObject();

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK sdk = instances.get(config.appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK();
            instances.put(config.appId, sdk);
        }
        return sdk;
    }

    /**
     * Logs only the super and given properties, without the preset fields the real SDK adds to
     * each event.
     */
    public synchronized void track(String eventName, JSONObject properties) {
        JSONObject event = new JSONObject();
        try {
            merge(event, superProperties, true);
            merge(event, properties, true);
        } catch (JSONException e) {
            Log.e(TAG, "track " + eventName + ": " + e);
        }
        Log.i(TAG, "track " + eventName + " " + event);
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        try {
            merge(superProperties, properties, true);
        } catch (JSONException e) {
            Log.e(TAG, "setSuperProperties: " + e);
        }
    }

    public synchronized void user_set(JSONObject properties) {
        setUser(properties, true);
    }

    /** Keeps a property's first value. */
    public synchronized void user_setOnce(JSONObject properties) {
        setUser(properties, false);
    }

    /**
     * Only logs the list; the real SDK then records these events by itself, while here nothing is
     * tracked unless track is called.
     */
    public void enableAutoTrack(List<AutoTrackEventType> types) {
        Log.i(TAG, "enableAutoTrack " + types);
    }

    private void setUser(JSONObject properties, boolean overwrite) {
        try {
            merge(userProperties, properties, overwrite);
            Log.i(TAG, "user " + userProperties);
        } catch (JSONException e) {
            Log.e(TAG, "user properties: " + e);
        }
    }

    private static void merge(JSONObject into, JSONObject from, boolean overwrite) throws JSONException {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (overwrite || !into.has(key)) {
                into.put(key, from.get(key));
            }
        }
    }
}
