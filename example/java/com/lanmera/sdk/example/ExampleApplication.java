/*
 * Hands the SDK the base context as soon as it is attached, then the Application at create, which
 * replaces the stored context.
 */
package com.lanmera.sdk.example;

import android.app.Application;
import android.content.Context;

import com.lanmera.sdk.sdk.XASdk;

/**
 * The game's Application: hands the SDK the app's start.
 */
public class ExampleApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        XASdk.Inst().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        XASdk.Inst().onAppCreate(this);
    }
}
