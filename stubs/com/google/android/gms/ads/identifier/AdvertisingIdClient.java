/* Stand-in for Google Play services' advertising id client: called members only. */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Answers as a device with Google Play services: the id is one random UUID made on the first ask
 * and kept for the device in shared preferences, so every later ask, in any launch, gets the same.
 * Like the real client it refuses the main thread.
 */
public class AdvertisingIdClient {
    private static final String STORE = "gms_advertising_id";
    private static final String KEY = "id";

    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static synchronized Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        // Stored per app, so clearing the app's data makes a new id; the real id is device-wide.
        SharedPreferences store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        String id = store.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            store.edit().putString(KEY, id).commit();
        }
        return new Info(id);
    }
}
