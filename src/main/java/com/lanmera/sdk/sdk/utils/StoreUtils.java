package com.lanmera.sdk.sdk.utils;

import android.content.Context;

/**
 * Values kept on the device across launches, in the SDK's shared preferences.
 */
public class StoreUtils {
    private static final String NAME = "xa_sdk_store";

    public static float getFloat(Context context, String key, float def) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getFloat(key, def);
    }

    public static void putFloat(Context context, String key, float value) {
        // apply writes to disk in the background, but getFloat sees the new value at once.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putFloat(key, value).apply();
    }
}
