package com.lanmera.sdk.sdk.ad;

import android.util.Log;

import org.json.JSONObject;

/**
 * One ad slot of one network. It loads its ids in turn, a failing id passing to the next, keeps
 * the loaded ad's revenue, shows and hides it for AdCtrl, reloads on tick, and sends each step as
 * an ad event. Subclasses fill the hooks doInit, doLoad, doShow, doHide and doTick, and report back
 * through onLoad, onShow, onHide, onAdClick and onAdResult.
 */
public class AdInst {
    private static final String TAG = "XASdk-AdInst";

    /** AdTypeEnd_ENUM only sizes arrays indexed by type. */
    public enum AdType {
        AdTypeBanner, AdTypeInters, AdTypeVideo, AdTypeSplash, AdTypeDIY, AdTypeEnd_ENUM
    }

    public enum InstType {
        AdInstBanner, AdInstNativeBanner, AdInstNativeBig, AdInstInters, AdInstNativeInters,
        AdInstIntersVideo, AdInstVideo, AdInstSplash, AdInstNativeTmpBig, AdInstNativeTmpInters,
        AdInstNativeTmpBanner, AdInstNativeDIY
    }

    public enum LoadState {
        NONE, LOADING, LOADED, FAILED
    }

    /**
     * AdCtrl's rules: show and hide may refuse, the others hear what happened.
     */
    public interface Listener {
        boolean show(AdInst inst);

        boolean hide(AdInst inst);

        void onShow(AdInst inst, boolean isOk, XASdkADEvent event);

        void onHide(AdInst inst);

        void onAdClick(AdInst inst);
    }

    public AdType type;
    public InstType instType;
    public boolean isShow = false;
    public int state = 0;
    /** The game's answer for the current show; each show answers it once. */
    public XASdkAD.ShowResult result;
    public JSONObject eventParams;
    public LoadState loadState = LoadState.NONE;
    /** True once the ad loaded last has been shown. */
    public boolean sucShow = false;
    /** 0 puts a banner at the top, anything else at the bottom; the event params' "pos". */
    public int showPos = 0;
    /** Where set, the next ad loads this many ms after a show, while the shown one stays. */
    public long reloadByShowSpace = 0;
    /** Load failures in a row. */
    public int errorLoadNumber = 0;

    protected Listener listener;
    private String[] idList;
    /**
     * The index into idList of the id to load next. It moves on after each failure, wrapping at
     * the end, and stays put after a success.
     */
    private int idIndex = 0;
    private boolean showOnLoad = false;
    private long loadStartTime = 0;
    private long loadAdTime = 0;
    private long showTime = 0;
    private long lastHideTime = 0;
    private double revenue = 0;
    private XASdkADEvent showEvent;

    public void init(AdType type, InstType instType, String[] idList) {
        this.type = type;
        this.instType = instType;
        this.idList = idList;
        doInit();
        load();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setEventParams(JSONObject params) {
        eventParams = params;
        showPos = params == null ? 0 : params.optInt("pos");
    }

    public void setState(int state) {
        this.state = state;
    }

    /** True while a loaded ad waits to be shown. */
    public boolean getFlag() {
        return loadState == LoadState.LOADED && !isShow;
    }

    public double getRevenue() {
        return revenue;
    }

    public long getLastHideTime() {
        return lastHideTime;
    }

    /**
     * Shows the loaded ad; an ad still loading shows as soon as it loads, and one on screen stays
     * as it is.
     */
    public void show(XASdkAD.ShowResult result) {
        this.result = result;
        // Event 1006 is sent on every call, even when the show is refused or the ad is already on
        // screen.
        XASdkAD.Inst().dispatchEvent(1006, genAdEvent());
        // When it returns here, the new result is already stored in place of any earlier one.
        if ((listener != null && !listener.show(this)) || isShow) {
            return;
        }
        if (loadState != LoadState.LOADED) {
            // The request is remembered until onLoad displays the ad or hide cancels it.
            showOnLoad = true;
            // A load already in flight is left to finish rather than started again.
            if (loadState != LoadState.LOADING) {
                load();
            }
            return;
        }
        display();
    }

    private void display() {
        isShow = true;
        // showTime is what tick measures reloadByShowSpace against.
        showTime = System.currentTimeMillis();
        doShow();
    }

    public void hide() {
        // Cleared even when nothing is on screen, so this also cancels a show still waiting for a
        // load.
        showOnLoad = false;
        if (!isShow) {
            return;
        }
        if (listener != null && !listener.hide(this)) {
            return;
        }
        // isShow stays true until the subclass reports the hide through onHide.
        doHide();
    }

    /** A hide that the ad's own close button asks for. */
    public void hideBySdk() {
        hide();
    }

    public void tick() {
        doTick();
        // While a load is in flight, tick does nothing beyond doTick.
        if (loadState == LoadState.LOADING) {
            return;
        }
        if (isShow) {
            // For example, with 30000 and a successful show at time t, the next load starts at the
            // first tick at or after t + 30 s.
            if (reloadByShowSpace > 0 && sucShow
                    && System.currentTimeMillis() - showTime >= reloadByShowSpace) {
                load();
            }
        } else if (loadState != LoadState.LOADED) {
            load();
        }
    }

    private void load() {
        // With no ids, loadState keeps its value and nothing loads.
        if (idList == null || idList.length == 0) {
            return;
        }
        loadState = LoadState.LOADING;
        loadStartTime = System.currentTimeMillis();
        doLoad(idList[idIndex]);
    }

    protected void doInit() {
        logD("doInit");
    }

    protected void doLoad(String id) {
        logD("doLoad " + id);
    }

    protected void doShow() {
        logD("doShow");
    }

    protected void doHide() {
        logD("doHide");
    }

    protected void doTick() {
    }

    protected void onLoad(boolean success, XASdkADEvent event) {
        // This is the time from load start to the network's answer, and it is also stored on the
        // event.
        loadAdTime = System.currentTimeMillis() - loadStartTime;
        event.loadAdTime = loadAdTime;
        if (success) {
            loadState = LoadState.LOADED;
            errorLoadNumber = 0;
            // Marks the newly loaded ad as not shown yet.
            sucShow = false;
            revenue = event.revenue;
            XASdkAD.Inst().dispatchEvent(1007, event);
            if (showOnLoad && !isShow) {
                showOnLoad = false;
                display();
            }
        } else {
            loadState = LoadState.FAILED;
            errorLoadNumber++;
            // Only reached after load, so idList has at least one id. For example, with 3 ids a
            // failure at index 2 wraps to 0.
            idIndex = (idIndex + 1) % idList.length;
            XASdkAD.Inst().dispatchEvent(1005, event);
        }
    }

    protected void onShow(boolean success, XASdkADEvent event) {
        if (success) {
            sucShow = true;
            showEvent = event;
            XASdkAD.Inst().dispatchEvent(1004, event);
        } else {
            // Clearing isShow lets the next show try again.
            isShow = false;
            logD("show failed: " + event.message);
            if (result != null) {
                // result is cleared before the call, so a new show made from inside onError keeps
                // its own result.
                XASdkAD.ShowResult r = result;
                result = null;
                r.onError();
            }
        }
        if (listener != null) {
            listener.onShow(this, success, event);
        }
    }

    /**
     * The ad left the screen: a shown ad is used up and reloads on the next tick, and a result
     * still waiting gets the shown ad's event.
     */
    protected void onHide() {
        isShow = false;
        lastHideTime = System.currentTimeMillis();
        // The event from a successful onShow carries the network's details. Without one, a bare
        // event is made.
        XASdkADEvent event = showEvent != null ? showEvent : genAdEvent();
        showEvent = null;
        if (sucShow) {
            // Only an ad that was actually shown is used up, so the next tick loads a new one. An
            // ad hidden before its show succeeded stays loaded.
            loadState = LoadState.NONE;
        }
        XASdkAD.Inst().dispatchEvent(1002, event);
        if (result != null) {
            XASdkAD.ShowResult r = result;
            result = null;
            r.onResult(event);
        }
        if (listener != null) {
            listener.onHide(this);
        }
    }

    protected void onAdClick(XASdkADEvent event) {
        XASdkAD.Inst().dispatchEvent(1003, event);
        if (listener != null) {
            listener.onAdClick(this);
        }
    }

    protected void onAdResult(XASdkADEvent event) {
        XASdkAD.Inst().dispatchEvent(1001, event);
    }

    /**
     * Carries no network details; revenue and the reward fields keep their defaults.
     */
    protected XASdkADEvent genAdEvent() {
        XASdkADEvent event = new XASdkADEvent();
        event.type = type;
        event.instType = instType;
        event.eventParams = eventParams;
        event.loadAdTime = loadAdTime;
        return event;
    }

    protected void logD(String msg) {
        Log.d(TAG, instType + ": " + msg);
    }
}
