/*
 * Declares a callback-based config request plus single-key and whole-config reads that a remote
 * config source must provide.
 */
package com.lanmera.sdk.sdk.plugs;

import org.json.JSONObject;

/**
 * The remote config source registered with XASdk.setRemoveConfigPlug.
 */
public interface IRemoteConfigPlug {
    interface IReqRemoveConfig {
        void callback(JSONObject config);
    }

    void reqRemotveConfig(IReqRemoveConfig callback);

    String getRemoteConfig(String key);

    JSONObject getAllRemoteConfig();
}
