/*
 * Forwards each Activity lifecycle callback to the SDK singleton, always after the framework's own
 * handling, so every plug sees the host's create-to-destroy sequence in order.
 */
package com.lanmera.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.lanmera.sdk.sdk.XASdk;

/**
 * The game's Activity: hands the SDK each lifecycle call.
 */
public class ExampleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        // The layout is set before the SDK is told, so XASdk stores this activity and hands it to
        // its plugs with content already attached.
        XASdk.Inst().onActivityCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        XASdk.Inst().onActivityStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XASdk.Inst().onActivityRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        XASdk.Inst().onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        XASdk.Inst().onActivityPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        XASdk.Inst().onActivityStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so plugs hear of the destroy last.
        XASdk.Inst().onActivityDestory();
    }
}
