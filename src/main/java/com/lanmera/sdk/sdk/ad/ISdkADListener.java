package com.lanmera.sdk.sdk.ad;

/**
 * Hears every ad event: 1001 result, 1002 hide, 1003 click, 1004 shown, 1005 load failed, 1006 show
 * tried, 1007 loaded, 1008 revenue; data is the XASdkADEvent.
 */
public interface ISdkADListener {
    /**
     * Listeners are called in the order they were added, on whichever thread dispatched the event.
     */
    void onResult(int eventId, Object data);
}
