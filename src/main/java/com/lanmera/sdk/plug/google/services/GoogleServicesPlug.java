/*
 * Drives two Google Play features for the host SDK: the in-app review dialog and the app's store
 * page, both reached through plugCall action strings. onActivityCreate builds a ReviewManager and
 * asynchronously requests a ReviewInfo, which is kept in a static field. showReviewAlert launches
 * the review flow only after that request has succeeded, and does nothing before then.
 * startAppStore sends a view intent for the current package to the Play Store app, and the other
 * lifecycle hooks are empty.
 */
package com.lanmera.sdk.plug.google.services;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.plugs.IPlug;

public class GoogleServicesPlug implements IPlug {

    /**
     * Static, so it is shared across instances; it stays null until a review request succeeds and
     * is never cleared here.
     */
    private static ReviewInfo reviewInfo;
    private ReviewManager manager;
    private final String TAG = "XASdk-GoogleServices";


    @Override
    public String getName() {
        return "google_services";
    }

    @Override
    public void attachBaseContext(Context context) {

    }

    @Override
    public void onAppCreate(Application application) {

    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // Rebuilt on every activity create, which replaces any earlier manager and starts a fresh
        // review request.
        manager = ReviewManagerFactory.create(XASdk.Inst().getContext());
        Task<ReviewInfo> request = manager.requestReviewFlow();

        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                reviewInfo = task.getResult();
                Log.d(TAG, "showReviewAlertReady");
            } else {
                Log.e(TAG, "showReviewAlertFail");
            }
        });

    }

    public void showReviewAlert() {

        Log.d(TAG, "showReviewAlert: try");
        // A null here means the request is still pending or has failed, and the call is silently
        // skipped.
        if (reviewInfo != null) {
            Task<Void> flow = manager.launchReviewFlow(XASdk.Inst().getActivity(), reviewInfo);
            flow.addOnCompleteListener(task -> {
                // The flow has finished.
                Log.d(TAG, "showReviewAlert success");
            });
        }

    }

    @Override
    public void onActivityStart() {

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
    public void onActivityRestart() {

    }

    @Override
    public void onActivityDestory() {

    }

    @Override
    public Object plugCall(String action, Object... args) {
        // Actions are matched with equals, so a null action throws; unknown actions do nothing,
        // and every path returns null.
        if (action.equals("showReviewAlert")) {
            showReviewAlert();
        }
        if (action.equals("startAppStore")) {
            startAppStore();
        }
        return null;
    }

    public void startAppStore(Object ...args) {
        try {
            Log.d(TAG, "startAppStore");
            String packageName = XASdk.Inst().getActivity().getPackageName();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            // Pins the intent to the Play Store package; if that app is missing, startActivity
            // throws and the catch below logs it.
            i.setPackage("com.android.vending");
            XASdk.Inst().getActivity().startActivity(i);
        }catch (Exception e) {
            Log.e(TAG, "startAppStore: false" + e);
        }
    }
}
