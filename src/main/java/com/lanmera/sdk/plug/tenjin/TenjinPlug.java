/*
 * Starts Tenjin attribution for the host SDK when an API key is configured. attachBaseContext
 * reads the key from the SDK's meta params, and onActivityCreate uses it to get the Tenjin
 * instance, connect and set the store to Google Play. The other lifecycle hooks and plugCall do
 * nothing.
 */
package com.lanmera.sdk.plug.tenjin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tenjin.android.TenjinSDK;
import com.lanmera.sdk.sdk.XAParams;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.plugs.IPlug;

public class TenjinPlug implements IPlug {
    private String apiKey;

    private TenjinSDK tjInst;
    @Override
    public String getName() {
        return "tenjin";
    }

    @Override
    public void attachBaseContext(Context base) {
        XAParams xaParams = XASdk.Inst().getMetaParams();
        // A missing key becomes an empty string, which turns onActivityCreate into a no-op.
        apiKey = xaParams.contains("TENJIN_API_KEY")?xaParams.getString("TENJIN_API_KEY"):"";
    }
    @Override
    public void onAppCreate(Application app) {

    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        if(TextUtils.isEmpty(apiKey)) {
            return;
        }
        Log.d("XASdk-TenJin", "TodayFirstStarApp===");
        // Each call that has a key fetches the instance and connects again.
        tjInst = TenjinSDK.getInstance(activity, apiKey);
        tjInst.connect();
        tjInst.setAppStore(TenjinSDK.AppStoreType.googleplay);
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
    public Object plugCall(String func, Object... params) {
        return null;
    }


}
