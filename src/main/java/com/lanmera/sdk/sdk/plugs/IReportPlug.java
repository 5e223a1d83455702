package com.lanmera.sdk.sdk.plugs;

import org.json.JSONObject;

/**
 * An analytics sink registered with XASdk.addRepartPlug; every custom event and user property goes
 * to each one.
 */
public interface IReportPlug {
    void customEvent(String eventName, JSONObject param);

    /**
     * Both overloads reach every registered sink. Only this one carries a level.
     */
    void customEvent(int level, String eventName, JSONObject param);

    void setUserProperty(JSONObject param);
}
