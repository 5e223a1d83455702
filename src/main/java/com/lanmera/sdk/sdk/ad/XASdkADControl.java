/*
 * Mutable holder of the ad rules that remote config writes through the setters and the ad
 * controllers read back. checkInstEnable combines the per-type switches with an optional list of
 * allowed interstitial kinds. getInstShowSpace gives the wait after a hide for each instance kind.
 * The in/out rules are kept as raw text and parsed anew on each read.
 */
package com.lanmera.sdk.sdk.ad;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad rules that remote config sets. Until it does, each holds FirebasePlug's default.
 */
public class XASdkADControl {
    /**
     * 60 * 1000 = 60000 ms, that is 60 seconds.
     */
    private long timeIntersShowAfterReward = 60 * 1000;
    /**
     * 30 * 1000 = 30000 ms, that is 30 seconds.
     */
    private long timeIntersShowAfterInters = 30 * 1000;
    private boolean bannerEnable = true;
    private boolean intersEnable = true;
    private boolean videoEnable = true;
    private boolean splashEnable = true;
    private boolean reportEventEnable = true;
    private long numIntersShowNewuser = 0;
    private boolean inOutControlPass = false;
    /**
     * Kept as text, so a malformed value set later is only noticed when getInOutControlParams
     * returns null.
     */
    private String inOutControlParams =
            "{\"in_out_switch\":false,\"num_5s_close_ad\":true,\"in_out_ad_type\":0,\"in_out_interval\":0}";
    private String admobInterVideoPosId = "";
    private String admobVideoPosId = "";
    private long admobSplashRevenue = 1000000;
    private long eventReportLevel = 5;
    /** InstType ordinals of the interstitial kinds that may show; null lets every kind show. */
    private int[] instEnables = null;
    /** Milliseconds an instance waits after its last hide before it shows again, by InstType ordinal. */
    private final Map<Integer, Long> instShowSpace = new HashMap<>();

    public void setTimeIntersShowAfterReward(long time) {
        timeIntersShowAfterReward = time;
    }

    public void setTimeIntersShowAfterInters(long time) {
        timeIntersShowAfterInters = time;
    }

    public void setBannerEnable(boolean enable) {
        bannerEnable = enable;
    }

    public void setIntersEnable(boolean enable) {
        intersEnable = enable;
    }

    public void setVideoEnable(boolean enable) {
        videoEnable = enable;
    }

    public void setSplashEnable(boolean enable) {
        splashEnable = enable;
    }

    public void setReportEventEnable(boolean enable) {
        reportEventEnable = enable;
    }

    public boolean getReportEventEnable() {
        return reportEventEnable;
    }

    public void setNumintersshowNewuser(long num) {
        numIntersShowNewuser = num;
    }

    public void setInOutControlPass(boolean pass) {
        inOutControlPass = pass;
    }

    public void setInOutControlParams(String params) {
        inOutControlParams = params;
    }

    /**
     * The stored in/out text as JSON; null when it is missing or not a JSON object.
     */
    public JSONObject getInOutControlParams() {
        try {
            // A new object on each call, so changes a caller makes to it are not written back.
            return new JSONObject(inOutControlParams);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public void setAdmobInterVideoPosId(String id) {
        admobInterVideoPosId = id;
    }

    public String getAdmobInterVideoPosId() {
        return admobInterVideoPosId;
    }

    public void setAdmobVideoPosId(String id) {
        admobVideoPosId = id;
    }

    public String getAdmobVideoPosId() {
        return admobVideoPosId;
    }

    public void setAdmobSplashRevenue(long revenue) {
        admobSplashRevenue = revenue;
    }

    public long getAdmobSplashRevenue() {
        return admobSplashRevenue;
    }

    public void setEventReportLevel(long level) {
        eventReportLevel = level;
    }

    public long getEventReportLevel() {
        return eventReportLevel;
    }

    public void setInstEnables(int[] enables) {
        // Stored as given: null allows every interstitial kind, while an empty array refuses all
        // of them.
        instEnables = enables;
    }

    public void setInstShowSpace(int instType, long space) {
        // Keyed by ordinal; a second call for the same kind replaces the first value.
        instShowSpace.put(instType, space);
    }

    public long getInstShowSpace(AdInst.InstType instType) {
        Long space = instShowSpace.get(instType.ordinal());
        // An unset kind gives 0, meaning no wait after a hide.
        return space == null ? 0 : space;
    }

    /**
     * The type's isshow switch decides; an interstitial kind must also be in the inst-enables list
     * when remote config gives one.
     */
    public boolean checkInstEnable(AdInst.InstType instType) {
        switch (instType) {
            case AdInstBanner:
            case AdInstNativeBanner:
            case AdInstNativeBig:
            case AdInstNativeTmpBig:
            case AdInstNativeTmpBanner:
                return bannerEnable;
            case AdInstVideo:
                return videoEnable;
            case AdInstSplash:
                return splashEnable;
            case AdInstNativeDIY:
                // The DIY native kind ignores every switch.
                return true;
            // Only the four interstitial kinds fall through: AdInstInters, AdInstNativeInters,
            // AdInstIntersVideo and AdInstNativeTmpInters.
            default:
                break;
        }
        // The interstitial switch is checked first, so when it is off a kind is refused even if
        // the list names it.
        if (!intersEnable) {
            return false;
        }
        if (instEnables == null) {
            return true;
        }
        // Matched by ordinal. For example, with {3, 5}, AdInstInters (3) and AdInstIntersVideo (5)
        // pass, while AdInstNativeInters (4) is refused.
        for (int enable : instEnables) {
            if (enable == instType.ordinal()) {
                return true;
            }
        }
        return false;
    }
}
