package com.lanmera.sdk.sdk.ad;

import org.json.JSONObject;

/**
 * One ad event: which instance sent it, the network's details of the ad and, for a reward, what
 * was earned.
 */
public class XASdkADEvent {
    /**
     * Fields an instance does not set keep Java's defaults: 0, false or null.
     */
    public AdInst.AdType type;
    public AdInst.InstType instType;
    public JSONObject eventParams;
    public String plugName;
    /**
     * Milliseconds from load start to the network's answer.
     */
    public long loadAdTime;
    public boolean success;
    public String message;

    public String adChannel;
    /**
     * The value on a successful load event becomes AdInst's revenue for that ad.
     */
    public double revenue;
    public String adIdea;
    public String adChannelIdeaPos;
    public String revenueCurrency;
    public String displayName;

    public boolean isReward;
    public int rewardAmount;
    public String rewardLabel;
}
