package com.lanmera.sdk.sdk;

import android.os.Bundle;

/**
 * The app's manifest meta-data. A number or boolean given in the manifest reads back as its text;
 * a missing key reads as "" or false.
 */
public class XAParams {
    private final Bundle metaData;

    public XAParams(Bundle metaData) {
        // Null meta-data becomes an empty bundle, so every read sees a missing key.
        this.metaData = metaData != null ? metaData : new Bundle();
    }

    public boolean contains(String key) {
        return metaData.containsKey(key);
    }

    public String getString(String key) {
        Object value = metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public boolean getBoolean(String key) {
        // Only the text "true", in any case, reads true; "" and any other text read false.
        return Boolean.parseBoolean(getString(key));
    }
}
