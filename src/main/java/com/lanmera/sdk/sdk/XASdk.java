/*
 * Singleton core that owns a fixed list of six plugs and fans each host lifecycle call out to them
 * in list order. It stores the latest context and activity so plugs can read them back. Report
 * plugs and one remote config plug are registered at run time. Events and user properties go to
 * every registered report plug; remote config calls go to the single config plug, which must be
 * set before any of them is made.
 */
package com.lanmera.sdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanmera.sdk.plug.fineboost.pay.FineboostPayPlug;
import com.lanmera.sdk.plug.firebase.FirebasePlug;
import com.lanmera.sdk.plug.google.services.GoogleServicesPlug;
import com.lanmera.sdk.plug.max.ad.MaxADPlug;
import com.lanmera.sdk.plug.tenjin.TenjinPlug;
import com.lanmera.sdk.plug.thinking.data.ThinkingDataPlug;
import com.lanmera.sdk.sdk.plugs.IPlug;
import com.lanmera.sdk.sdk.plugs.IRemoteConfigPlug;
import com.lanmera.sdk.sdk.plugs.IReportPlug;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK core the game calls. It creates every plug, hands each one the host's lifecycle calls in
 * the order below, and forwards events, user properties and remote config to the plugs that
 * registered for them.
 */
public class XASdk {
    private static final String TAG = "XASdk";
    /**
     * Created eagerly at class load, which also builds every plug in the list below.
     */
    private static final XASdk inst = new XASdk();

    public static XASdk Inst() {
        return inst;
    }

    // ThinkingData comes before Firebase, so its report plug is up before Firebase sets user
    // properties, and Firebase before MAX, so MAX's init events reach Firebase's report plug.
    private final List<IPlug> plugs = Arrays.asList(new ThinkingDataPlug(), new FirebasePlug(),
            new MaxADPlug(), new TenjinPlug(), new GoogleServicesPlug(), new FineboostPayPlug());
    /**
     * Copy-on-write: a report plug added while an event is being sent is not seen by that send but
     * is seen by the next.
     */
    private final List<IReportPlug> reportPlugs = new CopyOnWriteArrayList<>();
    /**
     * Null until setRemoveConfigPlug is called.
     */
    private IRemoteConfigPlug remoteConfigPlug;
    /**
     * The base context first, then replaced by the Application in onAppCreate.
     */
    private Context context;
    private Activity activity;

    /**
     * Needs context, so call it only after attachBaseContext. If the package lookup fails, the
     * error is logged and an XAParams over an empty bundle is returned, so every read gives "" or
     * false.
     */
    public XAParams getMetaParams() {
        Bundle metaData = null;
        try {
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getMetaParams: " + e);
        }
        return new XAParams(metaData);
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Runs at once on the main thread; from any other thread it is posted, so it runs later and
     * after the caller has returned.
     */
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public void attachBaseContext(Context base) {
        // Stored before the loop, so a plug calling getContext during its own attachBaseContext
        // sees this base.
        context = base;
        for (IPlug plug : plugs) {
            plug.attachBaseContext(base);
        }
    }

    public void onAppCreate(Application app) {
        context = app;
        for (IPlug plug : plugs) {
            plug.onAppCreate(app);
        }
    }

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // Stored before the loop, so plugs can call getActivity from inside their
        // onActivityCreate.
        this.activity = activity;
        for (IPlug plug : plugs) {
            plug.onActivityCreate(activity, savedInstanceState);
        }
    }

    public void onActivityStart() {
        for (IPlug plug : plugs) {
            plug.onActivityStart();
        }
    }

    public void onActivityRestart() {
        for (IPlug plug : plugs) {
            plug.onActivityRestart();
        }
    }

    public void onActivityResume() {
        for (IPlug plug : plugs) {
            plug.onActivityResume();
        }
    }

    public void onActivityPause() {
        for (IPlug plug : plugs) {
            plug.onActivityPause();
        }
    }

    public void onActivityStop() {
        for (IPlug plug : plugs) {
            plug.onActivityStop();
        }
    }

    public void onActivityDestory() {
        for (IPlug plug : plugs) {
            plug.onActivityDestory();
        }
    }

    /**
     * Calls action on the plug named plugName; null when no plug has that name.
     */
    public Object plugCall(String plugName, String action, Object... args) {
        for (IPlug plug : plugs) {
            // The first plug whose name equals plugName exactly is used.
            if (plug.getName().equals(plugName)) {
                // The plug's own return value is passed through. It can itself be null, so a null
                // result alone does not prove that no plug matched.
                return plug.plugCall(action, args);
            }
        }
        return null;
    }

    public void addRepartPlug(IReportPlug plug) {
        reportPlugs.add(plug);
    }

    public void customEvent(String eventName, JSONObject params) {
        // Each registered report plug, in the order added. With none registered, the event goes
        // nowhere.
        for (IReportPlug plug : reportPlugs) {
            plug.customEvent(eventName, params);
        }
    }

    public void customEvent(int level, String eventName, JSONObject params) {
        for (IReportPlug plug : reportPlugs) {
            plug.customEvent(level, eventName, params);
        }
    }

    public void setUserProperty(JSONObject params) {
        for (IReportPlug plug : reportPlugs) {
            plug.setUserProperty(params);
        }
    }

    public void setRemoveConfigPlug(IRemoteConfigPlug plug) {
        remoteConfigPlug = plug;
    }

    public void reqRemotveConfig(IRemoteConfigPlug.IReqRemoveConfig callback) {
        // Calls the stored plug directly, so it throws NullPointerException if no remote config
        // plug has been set; the same holds for the two getters below.
        remoteConfigPlug.reqRemotveConfig(callback);
    }

    public String getRemoteConfig(String key) {
        return remoteConfigPlug.getRemoteConfig(key);
    }

    public JSONObject getAllRemoteConfig() {
        return remoteConfigPlug.getAllRemoteConfig();
    }
}
