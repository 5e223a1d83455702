/*
 * Counts started activities across the whole Application through one set of lifecycle callbacks.
 * onFront fires when the count rises from 0 to 1 and onBack when it falls back to 0. Only start
 * and stop matter; the other callbacks are left empty.
 */
package com.lanmera.sdk.plug.max.ad.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app comes to the front (its first activity starts) and when it leaves it (its
 * last started activity stops).
 */
public class AppFrontBackHelper {
    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }

    /**
     * Shared by every activity. When one activity opens another, the new one starts before the old
     * one stops, so the count passes 1, 2, 1 and never reaches 0.
     */
    private int startedActivities = 0;

    public void register(Application app, final OnAppStatusListener listener) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                // Only the start that ends a time at 0 fires; later starts just add to the count.
                if (startedActivities == 1) {
                    listener.onFront();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                // Fires once, when the last started activity stops.
                if (startedActivities == 0) {
                    listener.onBack();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
