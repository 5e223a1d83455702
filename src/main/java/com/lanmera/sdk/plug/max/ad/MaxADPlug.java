/*
 * Connects the MAX ad integration to the SDK's plug lifecycle. attachBaseContext registers an
 * IAdPlug whose getCtrl returns the MaxAdCtrl singleton, onAppCreate hooks app foreground changes
 * to that controller, and onActivityCreate initializes it with the activity. plugCall handles no
 * actions and returns null.
 */
package com.lanmera.sdk.plug.max.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lanmera.sdk.plug.max.ad.util.AppFrontBackHelper;
import com.lanmera.sdk.sdk.ad.AdCtrl;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.plugs.IAdPlug;
import com.lanmera.sdk.sdk.plugs.IPlug;

public class MaxADPlug implements IPlug {


    private String TAG = "XASdk-@@@@@";

    /**
     * Inner adapter that hands XASdkAD the shared MaxAdCtrl instance instead of a new controller.
     */
    class ADPlug implements IAdPlug {

        @Override
        public AdCtrl getCtrl() {
            return MaxAdCtrl.Inst();
        }

    }

    @Override
    public String getName() {
        return "max_ad";
    }

    @Override
    public void attachBaseContext(Context app) {
        XASdkAD.Inst().addPlug(new ADPlug());
    }

    @Override
    public void onAppCreate(Application app) {
        // The helper instance is not kept; only onFront acts, by calling
        // MaxAdCtrl.inoutControllerPass, while moving to the background is ignored.
        new AppFrontBackHelper().register(app, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront() {
                Log.d(TAG, "onAppCreate: ");
                MaxAdCtrl.Inst().inoutControllerPass();
            }
            @Override
            public void onBack() {
            }
        });
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // Runs on each activity create, so the controller is initialized again with every new
        // activity.
        MaxAdCtrl.Inst().init(activity);
    }

    @Override
    public void onActivityStart() {
        Log.d(TAG, "onActivityStart: ");
    }

    @Override
    public void onActivityResume() {

        Log.d(TAG, "onActivityResume: ");
    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityRestart() {

    }

    @Override
    public void onActivityDestory() {

    }

    @Override
    public Object plugCall(String action, Object... args) {
        return null;
    }
}
