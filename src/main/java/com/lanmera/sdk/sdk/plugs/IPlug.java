package com.lanmera.sdk.sdk.plugs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * A plug that XASdk creates at start; XASdk hands it every app and activity lifecycle call and the
 * game's plugCall for its name.
 */
public interface IPlug {
    /**
     * The name the game passes to XASdk plugCall to reach this plug.
     */
    String getName();

    /**
     * Comes before onAppCreate, as Application.attachBaseContext does.
     */
    void attachBaseContext(Context base);

    void onAppCreate(Application app);

    void onActivityCreate(Activity activity, Bundle savedInstanceState);

    void onActivityStart();

    void onActivityRestart();

    void onActivityResume();

    void onActivityPause();

    void onActivityStop();

    void onActivityDestory();

    Object plugCall(String action, Object... args);
}
