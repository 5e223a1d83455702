package com.lanmera.sdk.plug.max.ad.admob;

import androidx.lifecycle.LifecycleObserver;

import com.lanmera.sdk.plug.max.ad.MaxAdCtrl;

/**
 * Observer of the host's process lifecycle, through AppOpenAdManager_LifecycleAdapter: each ON_START
 * shows the app-open splash through MaxAdCtrl.
 */
public class AppOpenAdManager implements LifecycleObserver {
    /**
     * No ShowResult is passed, so nothing hears how this splash ends.
     */
    public void onStart() {
        MaxAdCtrl.Inst().showSplash(null);
    }
}
