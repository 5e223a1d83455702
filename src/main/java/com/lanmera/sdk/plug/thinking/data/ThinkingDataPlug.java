/*
 * Sends analytics events to ThinkingData for the host SDK. attachBaseContext registers a report
 * hook that feeds custom events into track(). onActivityCreate reads the meta params, builds the
 * analytics instance, sets channel properties and turns on auto-tracking. It then replays events
 * queued while no instance existed and, unless IS_AD_EVENT is false, subscribes to ad callbacks
 * that become ad events. Every event passes through track(), which drops it when its level is
 * below the control's report level and otherwise remembers it, so onActivityStop can attach it to
 * the xa_eventHide event.
 */
package com.lanmera.sdk.plug.thinking.data;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.lanmera.sdk.sdk.XAParams;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.AdInst;
import com.lanmera.sdk.sdk.ad.ISdkADListener;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;
import com.lanmera.sdk.sdk.plugs.IPlug;
import com.lanmera.sdk.sdk.plugs.IReportPlug;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingDataPlug implements IPlug {

    /**
     * Static, so every instance shares it. track() appends here while analytics is null, and
     * onActivityCreate replays and clears it. Entries keep no level, so each replay is sent at
     * level 5.
     */
    public static List<PendingEvent> pendingEvents = new ArrayList<PendingEvent>();


    /**
     * One queued event: the name and parameter object given to track(), held by reference.
     */
    public class PendingEvent {
        public String eventName;
        public JSONObject eventParams;

        public PendingEvent(String eventName, JSONObject eventParams) {
            this.eventName = eventName;
            this.eventParams = eventParams;
        }
    }

    public String channel;
    /**
     * Null until onActivityCreate finds an AppID. The report hook and track() test it to choose
     * between sending and queuing.
     */
    public ThinkingAnalyticsSDK analytics;

    /**
     * Set by track() only for events that pass the level check and are sent. onActivityStop reads
     * them.
     */
    public String lastEventName;
    public JSONObject lastEventParams;


    @Override
    public void attachBaseContext(Context base) {
        // This is registered before analytics exists. setUserProperty reaches analytics only once
        // a successful onActivityCreate made it, while customEvent goes through track() and gets
        // queued.
        XASdk.Inst().addRepartPlug(new IReportPlug() {
            @Override
            public void setUserProperty(JSONObject properties) {
                Log.d("XASdk-TA", "setUserPropertys: "+properties);
                if (analytics != null) {
                    analytics.user_set(properties);
                }
            }

            @Override
            public void customEvent(int level, String eventName, JSONObject eventParams) {
                track(level, eventName, eventParams);
            }

            @Override
            public void customEvent(String eventName, JSONObject eventParams) {
                track(5, eventName, eventParams);
            }


        });
    }

    @Override
    public String getName() {
        return "thinking_data";
    }

    @Override
    public void onAppCreate(Application app) {


    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityCreate(Activity act, Bundle bundle) {

        XAParams xaParams = XASdk.Inst().getMetaParams();


        String kTKDA_APPID = "";
        if (xaParams.contains("TKDA_APPID")) {
            kTKDA_APPID = xaParams.getString("TKDA_APPID");
        }
        String kTKDA_SERVEL_URL = "";
        if (xaParams.contains("TKDA_SERVEL_URL")) {
            kTKDA_SERVEL_URL = xaParams.getString("TKDA_SERVEL_URL");
        }

        // Falls back to "_default" and is stored in channel so setProperties can write it into the
        // super and user properties.
        String kTKDA_CHANNEL = "_default";
        if (xaParams.contains("TKDA_CHANNEL")) {
            kTKDA_CHANNEL = xaParams.getString("TKDA_CHANNEL");
        }
        channel = kTKDA_CHANNEL;

        // Ad event reporting stays on unless IS_AD_EVENT is present and false.
        boolean kTKDA_ISADEVENT = true;
        if (xaParams.contains("IS_AD_EVENT")) {
            kTKDA_ISADEVENT = xaParams.getBoolean("IS_AD_EVENT");
        }


        //没有AppID 不报告
        if (TextUtils.isEmpty(kTKDA_APPID)) {
            return;
        }



        // An empty server URL falls back to a fixed receiver address.
        if (TextUtils.isEmpty(kTKDA_SERVEL_URL)) {
            kTKDA_SERVEL_URL = "https://ta-receiver.example/";
        }

        // On a first run analytics is still null here, so this "start" record is queued and only
        // sent by the replay below, after the "success" record.
        reportInit("start");
        final TDConfig config = TDConfig.getInstance(XASdk.Inst().getContext(), kTKDA_APPID, kTKDA_SERVEL_URL);
        analytics = ThinkingAnalyticsSDK.sharedInstance(config);
        setProperties();


        List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<ThinkingAnalyticsSDK.AutoTrackEventType>();
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        // 开启部分自动事件采集
        analytics.enableAutoTrack(eventTypeList);
        reportInit("success");
        // Replays everything queued before initialisation at level 5, including the "start" record
        // and early custom events, then empties the queue.
        if (pendingEvents.size() > 0) {
            for (PendingEvent e : pendingEvents) {
                track(5, e.eventName, e.eventParams);
            }

            pendingEvents.clear();
        }

        // The report switch is read once and captured by the listener, so later changes to the
        // control do not reach it.
        final boolean reportEnabled = XASdkAD.Inst().getControl().getReportEventEnable();
        if(kTKDA_ISADEVENT) {
            XASdkAD.Inst().addListener(new ISdkADListener() {
                @Override
                public void onResult(int evtid, Object msg) {
                    // Callbacks are ignored when reporting was off at registration or no event
                    // object came with them; otherwise msg is cast to XASdkADEvent.
                    if(!reportEnabled || msg == null) {
                        return;
                    }
                    XASdkADEvent adEvent = (XASdkADEvent)msg;
                    // Each listed evtid maps to one builder with an ad_action label, and ids not
                    // listed produce nothing.
                    switch (evtid) {
                        case 1007: {
                            trackAdLoad(ThinkingDataPlug.this, adEvent, "loadSuccess");
                            break;
                        }
                        case 1005: {
                            trackAdLoad(ThinkingDataPlug.this, adEvent, "loadFailed");
                            break;
                        }
                        case 1004: {
                            trackAdAction(ThinkingDataPlug.this, adEvent, "success");
                            break;
                        }
                        case 1006: {
                            trackAdAction(ThinkingDataPlug.this, adEvent, "try");
                            break;
                        }
                        case 1003: {
                            trackAdAction(ThinkingDataPlug.this, adEvent, "clickAd");
                            break;
                        }
                        // Produces two events: a "hide" action at level 2 and, if the ad reports
                        // success, an "ad_revenue" event at level 10.
                        case 1002: {
                            trackAdAction(ThinkingDataPlug.this, adEvent, "hide");
                            trackAdSuccess(ThinkingDataPlug.this, adEvent, "ad_revenue");
                            break;
                        }
                        case 1008: {
                            trackAdSuccess(ThinkingDataPlug.this, adEvent, "ad_revenue");
                            break;
                        }
                        case 1001: {
                            trackAdSuccess(ThinkingDataPlug.this, adEvent, "play");
                            break;
                        }


                    }
                }
            });
        }
        reportInit("end");
    }

    @Override
    public void onActivityRestart() {

    }

    @Override
    public void onActivityResume() {
        Log.d("XASdk-TA", "onActivityResume: ");
    }

    @Override
    public void onActivityPause() {
        Log.d("XASdk-TA", "onActivityPause: ");
    }


    /**
     * Sends xa_eventHide at level 1. Under h_event it carries the name and parameters of the last
     * sent event, for example {"h_event":{"xa_rewardAd":{...}}}.
     */
    @Override
    public void onActivityStop() {
        Log.d("XASdk-TA", "onActivityStop: ");
        JSONObject event = new JSONObject();

        try {
            // If nothing has been sent yet, or the last sent event was itself a hide event, the
            // hide event goes out with an empty object.
            if (lastEventName != null && (!lastEventName.equals("xa_eventHide"))) {
                JSONObject lastEvent = new JSONObject();
                lastEvent.put(lastEventName, lastEventParams);
                event.put("h_event", lastEvent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any control level above 1 drops this event, and lastEventName then keeps its previous
        // value.
        track(1, "xa_eventHide", event);

    }

    @Override
    public void onActivityDestory() {

    }

    @Override
    public Object plugCall(String func, Object... params) {
        // Only "track" is handled: params[0] is the name and params[1] the JSONObject, sent at
        // level 5. Fewer than two params are ignored, and every call returns null.
        if (func.compareTo("track") == 0) {
            if (params.length < 2) {
                return null;
            }
            String name = (String) params[0];
            JSONObject eventParams = (JSONObject) params[1];
            track(5, name, eventParams);
        }

        return null;
    }




    /**
     * Formats the current time with the given SimpleDateFormat pattern in the device's default
     * time zone.
     */
    public String getTodayDate(String fm) {

        SimpleDateFormat sdf = new SimpleDateFormat(fm, Locale.CHINA);

        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Must run after analytics is assigned. Each write has its own try, so one failure does not
     * stop the others.
     */
    public void setProperties() {

        //设置公共属性
        try {
            JSONObject inJson = new JSONObject();
            inJson.put("Channel", channel);
            // Super properties are added by the ThinkingData SDK to each event tracked afterwards,
            // so every event carries Channel.
            analytics.setSuperProperties(inJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //设置用户属性，直接覆盖用户信息
        try {
            JSONObject deviceJson = new JSONObject();
            deviceJson.put("Channel", channel);
            analytics.user_set(deviceJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject dev_once_Json = new JSONObject();
            dev_once_Json.put("RegisterTime", getTodayDate("yyyy-MM-dd HH:mm:ss.SSS"));
            // user_setOnce leaves an existing value untouched, so RegisterTime keeps the first
            // recorded time, not the latest one.
            analytics.user_setOnce(dev_once_Json);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Emits xa_init at level 5 with sdk_name "ta" and init_type set to the stage: "start",
     * "success" or "end" from onActivityCreate.
     */
    public final void reportInit(String name){
        JSONObject json = new JSONObject();
        try {
            json.put("sdk_name","ta");
            json.put("init_type",name);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        track(5,"xa_init",json);
    }
    /**
     * Central send path. With no analytics yet, the event is queued without its level. Otherwise
     * it is dropped when evtlevel is below the control's report level. For example, with a control
     * level of 3, a level-2 "try" is dropped while level-5 and level-10 events are sent.
     */
    public final void track(int evtlevel, String name, JSONObject eventParams) {

        if(analytics != null) {
            long controlLevel = XASdkAD.Inst().getControl().getEventReportLevel();
            if(evtlevel < controlLevel) {
                Log.e("XASdk-TA", "level: " + evtlevel +": control: " +controlLevel);
                Log.e("XASdk-TA", "track fail:" + name + ":" + eventParams.toString());
                return;
            }
            Log.d("XASdk-TA", "track:" + name + ":" + eventParams.toString());
            lastEventName = name;
            lastEventParams = eventParams;
            analytics.track(name, eventParams);
        }  else {
            pendingEvents.add(new PendingEvent(name, eventParams));
        }

    }



    //广告播放
    public static void trackAdSuccess( ThinkingDataPlug self, XASdkADEvent adEvent, String eventName) {
        // Nothing is sent for an unsuccessful event. The built-in fields go in first and every key
        // of adEvent.eventParams is copied on top, so an extra with the same name, such as
        // "price", overwrites the built-in value.
        if(adEvent.success) {
            JSONObject event = new JSONObject();
            try {
                event.put("ad_action", eventName);
                event.put("inst_type", adEvent.instType.toString());
                event.put("num", 1);
                event.put("price", adEvent.revenue);
                event.put("ad_channel", adEvent.adChannel);
                event.put("ad_idea", adEvent.adIdea);
                event.put("ad_channel_idea_pos", adEvent.adChannelIdeaPos);
                event.put("revenue_currency", adEvent.revenueCurrency);
                if (adEvent.eventParams != null) {
                    Iterator<String> it = adEvent.eventParams.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        event.put(key, adEvent.eventParams.get(key));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Level 10 is the highest level used here, so revenue and play events pass any control
            // level up to 10.
            self.track(10, self.adTypeName(adEvent), event);
        }

    }
    //广告状态
    public static void trackAdAction(ThinkingDataPlug self, XASdkADEvent adEvent, String eventName) {
        JSONObject event = new JSONObject();
        try {
            event.put("ad_action", eventName);
            event.put("num", 1);
            event.put("inst_type", adEvent.instType.toString());
            event.put("ad_channel", adEvent.adChannel);
            event.put("price", adEvent.revenue);
            event.put("ad_idea", adEvent.adIdea);
            event.put("ad_channel_idea_pos", adEvent.adChannelIdeaPos);
            event.put("revenue_currency", adEvent.revenueCurrency);
            if (adEvent.eventParams != null) {
                Iterator<String> it = adEvent.eventParams.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    event.put(key, adEvent.eventParams.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // "try" and "hide" go at level 2, so a control level of 3 to 5 drops them while "success"
        // and "clickAd" at level 5 still pass.
        if (eventName.equals("try") || eventName.equals("hide")) {
            self.track(2, self.adTypeName(adEvent), event);
        } else {
            self.track(5, self.adTypeName(adEvent), event);
        }
    }

    //广告加载
    public static void trackAdLoad(ThinkingDataPlug self, XASdkADEvent adEvent, String eventName) {
        JSONObject event = new JSONObject();
        try {
            event.put("ad_action", eventName);
            event.put("inst_type", adEvent.instType.toString());
            event.put("num", 1);
            event.put("loadAdTime", adEvent.loadAdTime);
            if (adEvent.eventParams != null) {
                Iterator<String> it = adEvent.eventParams.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    event.put(key, adEvent.eventParams.get(key));
                }
            }

            //有错误时，没有其它参数
            if (eventName.equals("loadFailed")) {
                event.put("error_message", adEvent.message);
                self.track(2, self.adTypeName(adEvent), event);
                return;
            }
            event.put("price", adEvent.revenue);
            event.put("ad_channel", adEvent.adChannel);
            event.put("ad_idea", adEvent.adIdea);
            event.put("ad_channel_idea_pos", adEvent.adChannelIdeaPos);
            event.put("revenue_currency", adEvent.revenueCurrency);
            self.track(5, self.adTypeName(adEvent), event);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps the ad type to the event name shared by all ad events of that type. Any other type,
     * including null, gives "unknown".
     */
    public final String adTypeName(XASdkADEvent e) {
        String typeName = "unknown";
        if (e.type == AdInst.AdType.AdTypeVideo) {
            typeName = "xa_rewardAd";
        } else if (e.type == AdInst.AdType.AdTypeInters) {
            typeName = "xa_intersAd";
        } else if (e.type == AdInst.AdType.AdTypeBanner) {
            typeName = "xa_banner";
        } else if (e.type == AdInst.AdType.AdTypeDIY) {
            typeName = "xa_diy";
        } else if (e.type == AdInst.AdType.AdTypeSplash) {
            typeName = "xa_splash";
        }
        return typeName;
    }
}
