/*
 * Gives every test a shared base. It starts the example activity and advances the main looper, and
 * it reads the logs and dialogs that Robolectric captures. It also records show answers. After
 * each test it resets the SDK and library singletons by copying a newly constructed object's
 * instance fields into them.
 */
package com.lanmera.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanmera.sdk.example.ExampleActivity;
import com.lanmera.sdk.plug.max.ad.MaxAdCtrl;
import com.lanmera.sdk.plug.thinking.data.ThinkingDataPlug;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;
import com.lanmera.sdk.sdk.pay.XASdkPay;
import com.yifants.sdk.purchase.GoogleBillingUtil;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The example game as the tests' host: Robolectric starts its Application from the manifest, a
 * test starts its Activity. Robolectric keeps the SDK's singletons across tests, so each test ends
 * by giving them the state of a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    protected ActivityController<ExampleActivity> game;

    /** Starts the game's activity and lets the SDKs come up. */
    protected ExampleActivity start() {
        // setup() runs create, start, post-create, resume and visible, so the SDK plugs get their
        // activity lifecycle calls before the game is returned.
        game = Robolectric.buildActivity(ExampleActivity.class).setup();
        // The idle second lets the work that the SDKs post to the main looper during startup run
        // before a test acts.
        idle(1000);
        return game.get();
    }

    protected static void idle(long millis) {
        // Moves the paused main looper's clock forward and runs every task that falls due within
        // the span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected static boolean logged(String tag, String part) {
        for (String message : logs(tag)) {
            if (message.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** The text of the full-screen ad on screen; null when none is. */
    protected static String fullScreenAdOnScreen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /** The person closes the full-screen ad on screen. */
    protected static void closeFullScreenAd() {
        // Idling before the click lets the shown dialog settle, and idling after it runs the close
        // callbacks that the click posts.
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).performClick();
        idle(100);
    }

    /** Records the game's answers to one show. */
    public static class Answers implements XASdkAD.ShowResult {
        public final List<XASdkADEvent> results = new ArrayList<>();
        public int errors = 0;

        @Override
        public void onResult(XASdkADEvent event) {
            results.add(event);
        }

        @Override
        public void onError() {
            errors++;
        }
    }

    @After
    public void newProcess() throws Exception {
        renew(XASdk.Inst());
        renew(XASdkAD.Inst());
        renew(XASdkPay.Inst());
        renew(MaxAdCtrl.Inst());
        renew(FirebaseRemoteConfig.getInstance());
        renew(GoogleBillingUtil.getInstance());
        // pendingEvents is static, so it is cleared here directly, because renew only resets
        // instance fields.
        ThinkingDataPlug.pendingEvents.clear();
    }

    /**
     * The singleton's class needs a no-argument constructor, which may be private. The fresh
     * object's field values from the class and all its superclasses are written into the existing
     * instance, so code that still holds the old reference sees the reset state.
     */
    private static void renew(Object singleton) throws Exception {
        Constructor<?> constructor = singleton.getClass().getDeclaredConstructor();
        constructor.setAccessible(true);
        Object fresh = constructor.newInstance();
        for (Class<?> k = singleton.getClass(); k != Object.class; k = k.getSuperclass()) {
            for (Field field : k.getDeclaredFields()) {
                // Static fields are skipped, so a class's own static instance field, such as
                // XASdkPay.inst, keeps pointing at the same object.
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(singleton, field.get(fresh));
                }
            }
        }
    }
}
