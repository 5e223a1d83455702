/*
 * Connects the host SDK to Firebase. It forwards the SDK's custom events and user properties to
 * Firebase Analytics, serves Firebase Remote Config values to SDK callers, pushes fetched ad
 * settings into the SDK's ad control and logs ad revenue. All setup happens in onActivityCreate,
 * which registers a report plug, a remote-config plug and an ad listener, then starts the Remote
 * Config fetch. Remote-config requests made before the fetch settles wait in reqRemoteConfigs.
 * onRemoteFetch releases them once, on fetch success, fetch failure or an 8-second timer,
 * whichever comes first. Ad revenue below 0.01 is carried in persistent storage between ad events
 * until it adds up.
 */
package com.lanmera.sdk.plug.firebase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.ISdkADListener;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADControl;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;
import com.lanmera.sdk.sdk.plugs.IPlug;
import com.lanmera.sdk.sdk.plugs.IRemoteConfigPlug;
import com.lanmera.sdk.sdk.plugs.IReportPlug;
import com.lanmera.sdk.sdk.utils.StoreUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebasePlug implements IPlug {
    private static final String TAG = "XASdk-Firebase";
    private FirebaseAnalytics analytics;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * This flag is set once by onRemoteFetch and never cleared. Callers queue in reqRemoteConfigs
     * until it is true. After that they are answered at once from allValues.
     */
    private boolean remoteFetched = false;
    /**
     * Starts empty and is replaced by remoteConfig.getAll() only on a successful fetch. If the
     * timer or a failure settles the wait first, queued callers receive an empty object, and
     * direct reads see nothing until a fetch succeeds.
     */
    private Map<String, FirebaseRemoteConfigValue> allValues = new HashMap<String, FirebaseRemoteConfigValue>();
    /**
     * Callbacks queued while the fetch is pending, answered together on the UI thread by
     * onRemoteFetch. Entries are never removed, but the remoteFetched guard keeps the list from
     * being replayed.
     */
    private List<IRemoteConfigPlug.IReqRemoveConfig> reqRemoteConfigs = new ArrayList<>();
    /**
     * Remote Config defaults, also used as the base of the "rc_ad" user property. It is assigned
     * before the fetch and the timer are started, and both of these lead to onRemoteFetch, which
     * reads it.
     */
    Map<String, Object> def;

    /**
     * Turns every fetched value into its string form, so numbers and booleans come out as strings;
     * a long 60 becomes "60". A JSONException stops the loop and returns the keys added so far.
     */
    private JSONObject allValue2json(){
        JSONObject json = new JSONObject();
        try {
            for (String key : allValues.keySet()
                    ) {
                json.put(key, allValues.get(key).asString());
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // Reports the "start" stage before the Firebase Analytics instance is obtained.
        initEvent("start");

        this.analytics  = FirebaseAnalytics.getInstance(activity);

        XASdk.Inst().addRepartPlug(new IReportPlug() {
            @Override
            public void customEvent(String eventName, JSONObject param) {
                // Only String, Integer, Long and Double values are copied into the Bundle. Other
                // JSON types, such as Boolean or nested objects, are dropped silently, and a key
                // that throws is logged and skipped. For {"level":3,"win":true}, only level=3
                // reaches logEvent.
                Bundle bundle = new Bundle();
                Iterator<String> keys = param.keys();

                while (keys.hasNext()){
                    String key = keys.next();
                    try {
                        Object obj = param.get(key);

                        if(obj instanceof String) {
                            bundle.putString(key, param.getString(key));
                        }else if(obj instanceof Integer) {
                            bundle.putInt(key, param.getInt(key));
                        }else if(obj instanceof Long) {
                            bundle.putLong(key, param.getLong(key));
                        }else if(obj instanceof Double) {
                            bundle.putDouble(key, param.getDouble(key));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                analytics.logEvent(eventName, bundle);
            }

            @Override
            public void customEvent(int afEventType, String eventName, JSONObject param) {

            }

            @Override
            public void setUserProperty(JSONObject param) {
                // Each value is sent in string form through optString, so {"vip":1} sets property
                // vip to "1".
                Iterator<String> keys = param.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    analytics.setUserProperty(key, param.optString(key));
                }
            }
        });

        XASdk.Inst().setRemoveConfigPlug(new IRemoteConfigPlug() {
            @Override
            public void reqRemotveConfig(IReqRemoveConfig callback) {
                // Before the first onRemoteFetch the callback is queued. Afterwards it is answered
                // at once, on the calling thread, with the current values.
                if(!remoteFetched) {
                    reqRemoteConfigs.add(callback);
                }else{
                    callback.callback(allValue2json());
                }
            }

            @Override
            public String getRemoteConfig(String key) {
                // Reads allValues directly, so a key returns null until a successful fetch has
                // filled the map, even if the key has a default in def.
                FirebaseRemoteConfigValue value = allValues.get(key);
                if(value != null)
                    return value.asString();
                else
                    return null;
            }

            @Override
            public JSONObject getAllRemoteConfig() {
                return allValue2json();
            }
        });

        adListener();
        cloudMessaging();

        // Starts a background thread and does not wait for it.
        setGAIDUserProperty(activity);

        remoteConfig = FirebaseRemoteConfig.getInstance();

        // Limits real network fetches to one per 3600 seconds; a fetchAndActivate call inside that
        // window serves the cached config.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60*60)
                .build();

        remoteConfig.setConfigSettingsAsync(configSettings);

        // "success" is reported once the settings are applied, before the fetch has any result.
        initEvent("success");

        def = new HashMap<String, Object>();

        // Interval values are in seconds; the success handler multiplies them by 1000, so the
        // default 60 becomes 60000 ms. The (long) casts store these defaults as Long.
        def.put("time_intersshow_after_reward", (long)60);//秒
        def.put("time_intersshow_after_inters", (long)30);
        def.put("isshow_banner",true);
        def.put("isshow_inters",true);
        def.put("isshow_video",true);
        def.put("isshow_appopen",true);//appopen 广告开关
        def.put("isreport_ad_event",true);
        def.put("num_intersshow_newuser",0);

        def.put("ad_control_inst_enables","");//插屏广告类型控制
        def.put("ad_control_inst_show_space","");
        def.put("in_out_control_pass", false);

        def.put("admob_inter_video_ad_pos_id","");
        def.put("admob_video_ad_pos_id","");

        def.put("admob_splash_revenue",1000000);
        def.put("event_report_level",5);

        JSONObject dynamic = new JSONObject();
        try {
            dynamic.put("dynamic_nativeInters_switch", false);
            dynamic.put("start_number", 0);
            dynamic.put("interval_time", 0);
            dynamic.put("max_number", 0);
        }catch (JSONException e){
            e.printStackTrace();
        }

        JSONObject params = new JSONObject();
        try {
            params.put("in_out_switch", false);
            params.put("num_5s_close_ad", true);
            params.put("in_out_ad_type", 0);
            params.put("in_out_interval", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Stored as a nested JSON object; the success handler reads it back with getString and
        // hands ad control the text form.
        def.put("in_out_control_params", params);

        remoteConfig.setDefaultsAsync(def);
        // Success, failure and the 8-second timer below each call onRemoteFetch, and its guard
        // makes the first one win. Registering the listeners with the activity removes them when
        // the activity stops.
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // A completed but unsuccessful task does nothing here; the failure
                        // listener or the timer then settles the wait.
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            Log.d(TAG, "Config params updated: " + updated);

                            XASdkADControl adControl = XASdkAD.Inst().getControl();
                            // Remote values are in seconds and ad control takes milliseconds, so
                            // 30 becomes 30000.
                            adControl.setTimeIntersShowAfterReward(remoteConfig.getLong("time_intersshow_after_reward") * 1000);
                            adControl.setTimeIntersShowAfterInters(remoteConfig.getLong("time_intersshow_after_inters") * 1000);
                            adControl.setBannerEnable(remoteConfig.getBoolean("isshow_banner"));
                            adControl.setIntersEnable(remoteConfig.getBoolean("isshow_inters"));
                            adControl.setVideoEnable(remoteConfig.getBoolean("isshow_video"));
                            adControl.setSplashEnable(remoteConfig.getBoolean("isshow_appopen"));
                            adControl.setReportEventEnable(remoteConfig.getBoolean("isreport_ad_event"));

                            adControl.setNumintersshowNewuser(remoteConfig.getLong("num_intersshow_newuser"));
                            adControl.setInOutControlPass(remoteConfig.getBoolean("in_out_control_pass"));
                            adControl.setInOutControlParams(remoteConfig.getString("in_out_control_params"));

                            adControl.setAdmobInterVideoPosId(remoteConfig.getString("admob_inter_video_ad_pos_id"));
                            adControl.setAdmobVideoPosId(remoteConfig.getString("admob_video_ad_pos_id"));

                            adControl.setAdmobSplashRevenue(remoteConfig.getLong("admob_splash_revenue"));
                            adControl.setEventReportLevel(remoteConfig.getLong("event_report_level"));

                            // Stays null when the key is empty, and null is then what
                            // setInstEnables receives. "1;3;5" becomes {1, 3, 5}. A non-numeric
                            // entry throws NumberFormatException out of this listener before
                            // allValues and onRemoteFetch are reached.
                            int[] instEnables = null;
                            String inst_enables = remoteConfig.getString("ad_control_inst_enables");
                            if(inst_enables != null && inst_enables.length() > 0) {
                                String[] enables = inst_enables.split(";");
                                instEnables = new int[enables.length];

                                for (int i = 0; i < enables.length; i++) {
                                    instEnables[i] = Integer.parseInt(enables[i]);
                                }
                            }
                            adControl.setInstEnables(instEnables);

                            // The format is type=seconds pairs separated by ';'. "1=30;2=60" calls
                            // setInstShowSpace(1, 30000) and then setInstShowSpace(2, 60000).
                            String spaces = remoteConfig.getString("ad_control_inst_show_space");
                            if (spaces != null && spaces.length() > 0) {
                                String[] instSpaces = spaces.split(";");
                                for (String pair : instSpaces) {
                                    // Each pair needs an '='. Without one, typeAndSeconds[1] throws
                                    // ArrayIndexOutOfBoundsException.
                                    String[] typeAndSeconds = pair.split("=");
                                    adControl.setInstShowSpace(Integer.parseInt(typeAndSeconds[0]), Integer.parseInt(typeAndSeconds[1]) * 1000);
                                }
                            }

                            Log.d(TAG, "config:time_intersshow_after_reward:" + remoteConfig.getLong("time_intersshow_after_reward"));
                            Log.d(TAG, "config:time_intersshow_after_inters:" + remoteConfig.getLong("time_intersshow_after_inters"));

                            Log.d(TAG, "config:isshow_banner:" + remoteConfig.getBoolean("isshow_banner"));
                            Log.d(TAG, "config:isshow_inters:" + remoteConfig.getBoolean("isshow_inters"));
                            Log.d(TAG, "config:isshow_video:" + remoteConfig.getBoolean("isshow_video"));
                            Log.d(TAG, "config:isshow_appopen:" + remoteConfig.getBoolean("isshow_appopen"));
                            Log.d(TAG, "config:isreport_ad_event:" + remoteConfig.getBoolean("isreport_ad_event"));

                            Log.d(TAG, "config:num_intersshow_newuser:" + remoteConfig.getLong("num_intersshow_newuser"));

                            Log.d(TAG, "config:ad_control_inst_enables:" + remoteConfig.getLong("ad_control_inst_enables"));
                            Log.d(TAG, "config:ad_control_inst_show_space:" + remoteConfig.getLong("ad_control_inst_show_space"));

                            Log.d(TAG, "config:in_out_control_pass:" + remoteConfig.getBoolean("in_out_control_pass"));
                            Log.d(TAG, "config:in_out_control_params:" + remoteConfig.getString("in_out_control_params"));

                            Log.d(TAG, "config:admob_splash_revenue:" + remoteConfig.getLong("admob_splash_revenue"));

                            Log.d(TAG, "config:event_report_level:" + remoteConfig.getLong("event_report_level"));

                            // Must run before onRemoteFetch so queued callers see the fetched
                            // values, unless an earlier trigger has already settled the wait.
                            allValues = remoteConfig.getAll();
                            onRemoteFetch();
                        }
                    }
                }).addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d(TAG, "Config params onFailure: " + e.getMessage());
                        onRemoteFetch();
                    }
                });

        // "end" is reported right after the fetch is started, not when it finishes.
        initEvent("end");

        //定时远程配置有问题的后备方案
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Releases waiting callers after 8000 ms even if the fetch has not returned. The
                // Handler, created without a Looper argument, posts to the calling thread's
                // Looper.
                onRemoteFetch();
            }
        }, 8000L);

    }

    /**
     * This plug does no work in any lifecycle callback other than onActivityCreate.
     */
    @Override
    public void onAppCreate(Application application) {

    }

    @Override
    public void attachBaseContext(Context base) {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityRestart() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityDestory() {

    }

    @Override
    public String getName() {
        return "firebase";
    }

    @Override
    public Object plugCall(String key, Object... values) {
        // Returns null for every key; this plug handles no extra calls.
        return null;
    }

    private void onRemoteFetch(){
        // The guard makes the release run once per instance, although up to three triggers call
        // this method.
        if(remoteFetched) return;

        // The properties are reported before remoteFetched is set, and they are reported only once
        // per plug instance.
        setFirebaseProperties(def);//firebase 统计远程配置

        remoteFetched = true;

        // Nothing is posted when no caller is queued. The JSON is built inside the Runnable, so it
        // reflects allValues at the moment the UI thread runs it.
        if(reqRemoteConfigs.size() > 0) {
            XASdk.Inst().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject json = allValue2json();
                    for (IRemoteConfigPlug.IReqRemoveConfig req : reqRemoteConfigs
                    ) {
                        req.callback(json);
                    }
                }
            });
        }
    }

    /**
     * Reports an "xa_init" event through the SDK with sdk_name "firebase" and the given stage,
     * which is called with "start", "success" and "end".
     */
    private void initEvent(String type){
        JSONObject json = new JSONObject();
        try {
            json.put("sdk_name", "firebase");
            json.put("init_type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XASdk.Inst().customEvent("xa_init", json);
    }

    /**
     * Starts from every entry in def, then overwrites the listed keys with the values Remote
     * Config returns now, fetched values or defaults. Keys not listed, such as the two admob
     * position ids, keep their def values. The result is sent nested under the single key "rc_ad".
     */
    private void setFirebaseProperties(Map def) {
        JSONObject property = new JSONObject(def);
        JSONObject json = new JSONObject();
        try {
            property.put("time_intersshow_after_reward", remoteConfig.getLong("time_intersshow_after_reward"));
            property.put("time_intersshow_after_inters", remoteConfig.getLong("time_intersshow_after_inters"));
            property.put("num_intersshow_newuser", remoteConfig.getLong("num_intersshow_newuser"));

            property.put("isshow_banner", remoteConfig.getBoolean("isshow_banner"));
            property.put("isshow_inters", remoteConfig.getBoolean("isshow_inters"));
            property.put("isshow_video", remoteConfig.getBoolean("isshow_video"));
            property.put("isshow_appopen", remoteConfig.getBoolean("isshow_appopen"));
            property.put("isreport_ad_event", remoteConfig.getBoolean("isreport_ad_event"));

            property.put("ad_control_inst_enables", remoteConfig.getString("ad_control_inst_enables"));
            property.put("ad_control_inst_show_space", remoteConfig.getString("ad_control_inst_show_space"));

            property.put("in_out_control_pass", remoteConfig.getBoolean("in_out_control_pass"));
            property.put("in_out_control_params",  remoteConfig.getString("in_out_control_params"));

            property.put("admob_splash_revenue", remoteConfig.getLong("admob_splash_revenue"));
            property.put("event_report_level", remoteConfig.getLong("event_report_level"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            json.put("rc_ad", property);
            XASdk.Inst().setUserProperty(json);//远程配置信息写入 firebase userproperty
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the FCM registration token and only logs it; a failed request logs a warning and
     * returns.
     */
    private void cloudMessaging(){
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        Log.d(TAG, "Token: " + token);
                    }
                });
    }

    private void adListener(){
        //广告回调
        XASdkAD.Inst().addListener(new ISdkADListener() {
            @Override
            public void onResult(int eventId, Object data) {
                XASdkADEvent event = (XASdkADEvent)data;
                // Only event id 1008 is handled, and revenue is batched. The carry stored under
                // "XASdkAdControl.mRevenueFlag" is added to this event's revenue. At 0.01 or more
                // the total is logged and the carry reset to 0; otherwise the total is stored as
                // the new carry. With a carry of 0.004 and events of 0.003 then 0.005, 0.007 is
                // stored first, then 0.012 is logged and the carry cleared.
                if(eventId == 1008) {
                    double adValue = event.revenue;
                    mRevenue = StoreUtils.getFloat(XASdk.Inst().getContext(), "XASdkAdControl.mRevenueFlag", mRevenue);
                    mRevenueTotal = (float) (adValue + mRevenue);

                    // Obtains the Analytics instance again from the SDK context instead of relying
                    // on the one set in onActivityCreate.
                    analytics = FirebaseAnalytics.getInstance(XASdk.Inst().getContext());
                    Bundle bundle = new Bundle();
                    Log.d(TAG, "mRevenueTotal: "+mRevenueTotal);
                    if(mRevenueTotal >= 0.01) {
                        bundle.putDouble(FirebaseAnalytics.Param.VALUE, mRevenueTotal);
                        addRevenue(0);
                        bundle.putString(FirebaseAnalytics.Param.AD_PLATFORM, "appLovin");
                        bundle.putString(FirebaseAnalytics.Param.AD_SOURCE, event.adChannel);
                        bundle.putString(FirebaseAnalytics.Param.AD_FORMAT, event.displayName);
                        bundle.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, event.adIdea);
                        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
                        analytics.logEvent("Ad_Impression_Revenue", bundle);
                        Log.d(TAG, "params: "+bundle);
                    }else{
                        addRevenue(mRevenueTotal);
                    }
                }
            }
        });
    }

    /**
     * Working values for the ad listener: mRevenue holds the carry read from storage, and
     * mRevenueTotal holds the carry plus the current event.
     */
    float mRevenue = 0;
    float mRevenueTotal = 0;
    /**
     * Overwrites the stored carry rather than adding to it, so callers pass the full new carry, or
     * 0 to clear it.
     */
    public void addRevenue(float revenue) {
        StoreUtils.putFloat(XASdk.Inst().getContext(), "XASdkAdControl.mRevenueFlag", revenue);
    }

    private void setGAIDUserProperty(Activity activity){
        // Advertising ID lookup blocks on Google Play services and cannot run on the main thread,
        // so both the lookup and the "gaid" user property are done on a new thread.
        new Thread(()-> {
            JSONObject json = new JSONObject();
            try {
                json.put("gaid", getGoogleGAID(activity));
            }catch (JSONException e){
                e.printStackTrace();
            }
            Log.d(TAG, "gaid: "+json);
            XASdk.Inst().setUserProperty(json);
        }).start();
    }

    /**
     * Returns the advertising ID, or an empty string when the lookup throws or yields no info.
     * Every exception is logged and swallowed.
     */
    public String getGoogleGAID(Context context) {
        String gaid = "";
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch(IOException e) {
            Log.e("getGAID", "IOException");
        } catch(GooglePlayServicesNotAvailableException e) {
            Log.e("getGAID", "GooglePlayServicesNotAvailableException");
        } catch(Exception e) {
            Log.e("getGAID", "Exception:"+e.toString());
        }

        if (adInfo != null){
            gaid = adInfo.getId();
            Log.w("getGAID", "gaid:"+gaid);
        } else {
            gaid = "";
        }
        return gaid;
    }
}
