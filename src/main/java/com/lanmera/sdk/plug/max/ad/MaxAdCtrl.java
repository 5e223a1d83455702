/*
 * Runs AppLovin MAX ads for the SDK through one shared controller, with Google Mobile Ads as a
 * fallback. init reads slot ids from the meta params and starts both SDKs. Once MAX reports ready,
 * it builds the ad instances on the UI thread and gives every one a shared failure listener. That
 * listener replaces a failing inters-video or reward slot with an AdMob instance, using ids from
 * the remote control config when it has them. inoutControllerPass decides whether to show a
 * splash, and it passes only after MAX is ready and the remote switch allows it.
 */
package com.lanmera.sdk.plug.max.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.lanmera.sdk.plug.max.ad.admob.AdMobIntersVideoAd;
import com.lanmera.sdk.plug.max.ad.admob.AdMobRewardAd;
import com.lanmera.sdk.plug.max.ad.admob.AdMobSplashAd;
import com.lanmera.sdk.plug.max.ad.diy.NativeDIYBig;
import com.lanmera.sdk.sdk.XAParams;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.AdCtrl;
import com.lanmera.sdk.sdk.ad.AdInst;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADControl;

import org.json.JSONException;
import org.json.JSONObject;

public class MaxAdCtrl extends AdCtrl {
    private static final String TAG = "XASdk-MaxAdCtrl";

    private String admobIntersId;
    private String admobVideoId;
    protected String[] adMobIntersIdList;
    protected String[] adMobVideoIdList;

    /**
     * Created eagerly when the class loads, and Inst() returns this one object, so all the state
     * below is shared by every caller.
     */
    private static final MaxAdCtrl inst = new MaxAdCtrl();

    public static MaxAdCtrl Inst() {
        return inst;
    }

    /**
     * Set only in the MAX init callback; until then inoutControllerPass refuses to show a splash.
     */
    private boolean isMaxInit =false;
    /**
     * Kept between calls: getDynamicSplashInfo overwrites it only when the config is absent or its
     * boolean reads cleanly, so a bad config reuses the last value, which starts as false.
     */
    private boolean in_out_switch;
    /**
     * Initialized true and not reassigned in this class, so parseParams fills the bidding arrays
     * and initAd builds instances from them.
     */
    private boolean isBidding=true;

    /**
     * Latch so that setAdmobAdParams reads the remote AdMob ids at most once, on the first ad
     * failure.
     */
    private boolean isSetAdmobId=false;
    private String[] biddingIntersIdList;
    private String[] biddingNativeIntersIdList;
    private String[] biddingNativeTmpIntersIdList;


    /**
     * Every key is optional, and a missing or empty value leaves the matching array as it was.
     * Otherwise the value splits on semicolons, so "a;b" gives ["a", "b"] and "a;;b" gives ["a",
     * "", "b"], since String.split drops only trailing empty parts.
     */
    public void parseParams(XAParams params) {
        String ids;

        ids = params.contains("MAX_AD_BANNER_POS_ID") ? params.getString("MAX_AD_BANNER_POS_ID") : "";
        if (ids.length() > 0) {
            bannerIdList = ids.split(";");
        }


        // Inters, native-template inters and native inters ids go to the bidding arrays while
        // isBidding holds, and to the inherited arrays otherwise.
        ids = params.contains("MAX_AD_INTER_POS_ID") ? params.getString("MAX_AD_INTER_POS_ID") : "";
        if (ids.length() > 0) {
            if (isBidding){
                biddingIntersIdList = ids.split(";");
            }else {
                intersVideoIdList = ids.split(";");
            }
        }


        ids = params.contains("MAX_AD_VIDEO_POS_ID") ? params.getString("MAX_AD_VIDEO_POS_ID") : "";
        if (ids.length() > 0) {
            videoIdList = ids.split(";");
        }

        ids = params.contains("MAX_AD_NATIVE_TEMP_BIG_ID") ? params.getString("MAX_AD_NATIVE_TEMP_BIG_ID") : "";
        if (ids.length() > 0) {
            nativeTmpBigIdList = ids.split(";");
        }


        ids = params.contains("MAX_AD_NATIVE_TEMP_INTERS_ID") ? params.getString("MAX_AD_NATIVE_TEMP_INTERS_ID") : "";
        if (ids.length() > 0) {
            if (isBidding){
                biddingNativeTmpIntersIdList = ids.split(";");
            }else {
                nativeTmpIntersIdList = ids.split(";");
            }
        }


        ids = params.contains("MAX_AD_NATIVE_BANNER_ID") ? params.getString("MAX_AD_NATIVE_BANNER_ID") : "";
        if (ids.length() > 0) {
            nativeBannerIdList = ids.split(";");
        }

        ids = params.contains("MAX_AD_NATIVE_BIG_ID") ? params.getString("MAX_AD_NATIVE_BIG_ID") : "";
        if (ids.length() > 0) {
            nativeBigIdList = ids.split(";");
        }

        ids = params.contains("MAX_AD_NATIVE_INTERS_ID") ? params.getString("MAX_AD_NATIVE_INTERS_ID") : "";
        if (ids.length() > 0) {
            if (isBidding){
                biddingNativeIntersIdList = ids.split(";");
            }else {
                nativeIntersIdList = ids.split(";");
            }
        }

        ids = params.contains("MAX_AD_NATIVE_DIY_ID") ? params.getString("MAX_AD_NATIVE_DIY_ID") : "";
        if (ids.length() > 0) {
            nativeDIYIdList = ids.split(";");
        }


        ids = params.contains("ADMOB_SPLASH_POS_ID") ? params.getString("ADMOB_SPLASH_POS_ID") : "";
        if (ids.length() > 0) {
            splashIdList = ids.split(";");
        }


        // The raw strings are kept as well as the split arrays, because initAdmobAdInst checks
        // their length to decide whether an AdMob fallback may be created.
        admobIntersId = params.contains("ADMOB_INTER_POS_ID") ? params.getString("ADMOB_INTER_POS_ID") : "";
        if (admobIntersId.length() > 0) {
            adMobIntersIdList = admobIntersId.split(";");
        }
        admobVideoId = params.contains("ADMOB_AD_VIDEO_POS_ID") ? params.getString("ADMOB_AD_VIDEO_POS_ID") : "";
        if (admobVideoId.length() > 0) {
            adMobVideoIdList = admobVideoId.split(";");
        }
    }

    @Override
    public boolean getIntersFlag() {
        // True when any inters-type instance has its flag set and at least one of the three inters
        // fields is non-null. The null check looks at those fields, not at the instance being
        // tested, and with bidding each field holds the instance created last.
        for (AdInst inst : intersTypeList) {
            if (inst.getFlag() && (
                    intersAd != null
                            || nativeIntersAd != null
                            || nativeTmpIntersAd != null)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Order matters: params are parsed before any instance exists, AdMob starts before MAX, and
     * the end event is sent as soon as initializeSdk returns, without waiting for the success
     * callback.
     */
    public void init(Activity activity) {
        initEvent("start");
        parseParams(XASdk.Inst().getMetaParams());
        AppLovinSdk.getInstance(activity.getBaseContext()).setMediationProvider("max");
        adMobInit(activity.getBaseContext());
        AppLovinSdk.initializeSdk(activity.getBaseContext(), new AppLovinSdk.SdkInitializationListener() {
                    @Override
                    public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                        Log.d(TAG, "MaxSdkInit:success ");
                        isMaxInit = true;
                        XASdk.Inst().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initEvent("success");
                                // Instances are built here and not in init because they need MAX
                                // to be ready; the fail listener is attached afterwards so it
                                // reaches every instance initAd added.
                                initAd();
                                // One listener is shared by all instances; on a failure it first
                                // loads the remote AdMob ids, then builds the fallback instance.
                                MaxAdInst.MaxAdFailListener adFailListener=new MaxAdInst.MaxAdFailListener() {
                                    @Override
                                    public void adError(AdInst adInst) {
                                        Log.d(TAG,"adInst: "+ adInst);
                                        setAdmobAdParams();
                                        initAdmobAdInst(adInst);
                                    }
                                };
                                // The cast requires every entry of allAdList to be a MaxAdInst at
                                // this point.
                                for (AdInst inst : allAdList) {
                                    ((MaxAdInst) inst).setAdFailListener(adFailListener);
                                }
                            }
                        });

                    }
                }
        );
        initEvent("end");
    }

    @Override
    public void initAd() {
        // Each bidding id gets its own instance with a one-element id array, and each is added to
        // allAdList and intersTypeList. The single field keeps only the last one: ids ["x","y"]
        // make two IntersVideoAd, and intersAd ends up as the "y" one.
        if (isBidding){
            if (biddingIntersIdList != null && biddingIntersIdList.length > 0) {
                for (String id : biddingIntersIdList) {
                    intersAd = new IntersVideoAd();
                    intersAd.init(AdInst.AdType.AdTypeInters, AdInst.InstType.AdInstIntersVideo, new String[]{id});
                    allAdList.add(intersAd);
                    intersTypeList.add(intersAd);
                }
            }

            if (biddingNativeIntersIdList != null && biddingNativeIntersIdList.length > 0) {
                for (String id : biddingNativeIntersIdList) {
                    nativeIntersAd = new NativeIntersAd();
                    nativeIntersAd.init(AdInst.AdType.AdTypeInters, AdInst.InstType.AdInstNativeInters, new String[]{id});
                    allAdList.add(nativeIntersAd);
                    intersTypeList.add(nativeIntersAd);
                }
            }

            if (biddingNativeTmpIntersIdList != null && biddingNativeTmpIntersIdList.length > 0) {
                for (String id : biddingNativeTmpIntersIdList) {
                    nativeTmpIntersAd = new NativeTempInterAd();

                    nativeTmpIntersAd.init(AdInst.AdType.AdTypeInters, AdInst.InstType.AdInstNativeTmpInters, new String[]{id});
                    allAdList.add(nativeTmpIntersAd);
                    intersTypeList.add(nativeTmpIntersAd);
                }
            }
        }
        super.initAd();
    }

    /**
     * Maps an instance type to its class. Splash uses the AdMob splash class, and any type not
     * listed yields null.
     */
    @Override
    protected AdInst genAd(AdInst.InstType type) {
        AdInst adInst = null;
        switch (type) {
            case AdInstSplash:
                adInst = new AdMobSplashAd();
                break;
            case AdInstBanner:
                adInst = new BannerAd();
                break;
            case AdInstIntersVideo:
                adInst = new IntersVideoAd();
                break;
            case AdInstVideo:
                adInst = new RewardAd();
                break;
            case AdInstNativeBanner:
                adInst = new NativeBannerAd();
                break;
            case AdInstNativeBig:
                adInst = new NativeBigAd();
                break;
            case AdInstNativeInters:
                adInst = new NativeIntersAd();
                break;
            case AdInstNativeTmpBig:
                adInst = new NativeTempBigAd();
                break;
            case AdInstNativeTmpInters:
                adInst = new NativeTempInterAd();
                break;
            case AdInstNativeDIY:
                adInst = new NativeDIYBig();
                break;
            default:
                break;
        }
        return adInst;
    }

    /**
     * Reports SDK init progress as an xa_init custom event tagged MAX; init sends start, end and,
     * from the callback, success.
     */
    private void initEvent(String type){
        JSONObject json=new JSONObject();
        try{
            json.put("sdk_name","MAX");
            json.put("init_type",type);
        }catch (JSONException e){
            e.printStackTrace();
        }
        XASdk.Inst().customEvent("xa_init", json);
    }

    @Override
    protected void inoutControllerPass() {


        // The guards run in order, and the first that fails stops the splash. maxAdClick is
        // cleared only when its check is reached, so one click suppresses one pass, and a click
        // flag set while an earlier guard fails is kept for the next call.
        if (isRemoveAd){
            return;
        }

        if (!isMaxInit){
            Log.e(TAG,"isMaxInit: fail");
            return;
        }

        if (adShowingExit){
            Log.e(TAG,"adShowingExit: true");
            return;
        }
        if (maxAdClick){
            Log.e(TAG,"maxAdClick: true");
            maxAdClick=false;
            return;
        }

        if (!getDynamicSplashInfo()) return;

        showSplash(null);
    }

    /**
     * Prefers the remote control's AdMob ids over the meta ones, but only when they are non-empty.
     * admobIntersId and admobVideoId are not changed here, so initAdmobAdInst still gates on the
     * meta values.
     */
    private void setAdmobAdParams() {
        if (isSetAdmobId) return;
        isSetAdmobId=true;

        XASdkADControl control = XASdkAD.Inst().getControl();
        if (control.getAdmobInterVideoPosId().length() > 0) {
            adMobIntersIdList = control.getAdmobInterVideoPosId().split(";");
        }

        if (control.getAdmobVideoPosId().length() > 0) {
            adMobVideoIdList = control.getAdmobVideoPosId().split(";");
        }
    }

    /**
     * Replaces the failed inters-video or reward slot with an AdMob instance; a failed bidding
     * inters (intersAd) gets one AdMob inters in the empty inters-video slot. The failed instance
     * stays in allAdList, and repeated failures of the current slot can add more instances.
     */
    private void initAdmobAdInst(AdInst adInst) {
        if (adInst == intersVideoAd || (adInst == intersAd && intersVideoAd == null)) {
            // A non-empty admobIntersId means parseParams already set adMobIntersIdList, so the
            // list passed below is non-null.
            if (adInst != null && admobIntersId.length() > 0) {
                Log.d(TAG,"new Inst: "+ adInst);
                intersVideoAd = new AdMobIntersVideoAd();
                intersVideoAd.init(AdInst.AdType.AdTypeInters, AdInst.InstType.AdInstIntersVideo, adMobIntersIdList);
                allAdList.add(intersVideoAd);
                intersTypeList.add(intersVideoAd);
                // The new instance gets the controller's listener explicitly; no MAX fail listener
                // is set on it here.
                intersVideoAd.setListener(listener);
            }
        } else if (adInst ==videoAd) {
            if (videoAd != null && admobVideoId.length() > 0) {
                Log.d(TAG,"new Inst: "+ adInst);
                videoAd = new AdMobRewardAd();
                videoAd.init(AdInst.AdType.AdTypeVideo, AdInst.InstType.AdInstVideo, adMobVideoIdList);
                allAdList.add(videoAd);
                videoAd.setListener(listener);
            }
        }
    }

    /**
     * Started without waiting; completion is only logged, and nothing in this class depends on it.
     */
    private void adMobInit(Context context) {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d(TAG, "GoogleSdkInit: init success");
            }
        });
    }

    /**
     * A missing config counts as switched on. If the config's in_out_switch is absent or cannot be
     * read as a boolean, the previous value stays: after {"in_out_switch":false}, the splash is
     * blocked until a later config reads true.
     */
    private boolean getDynamicSplashInfo() {

        JSONObject splashInfo = XASdkAD.Inst().getControl().getInOutControlParams();

        if (splashInfo ==null){
            Log.d(TAG,"getDynamicSplashInfoJson: null");
            in_out_switch =true;
        } else {

            try {
                in_out_switch = splashInfo.getBoolean("in_out_switch");
                Log.d(TAG,"getDynamicInterInfo"+splashInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if (in_out_switch){
            Log.d(TAG,"in out interval success");
            return true;
        }else {
            Log.d(TAG,"getDynamicSplashInfo: in_out_switch= false");
            return false;
        }

    }
}
