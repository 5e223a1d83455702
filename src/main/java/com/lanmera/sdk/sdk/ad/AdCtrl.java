/*
 * Manages one ad instance per placement kind and picks which one to show for each request. Callers
 * fill the id arrays, call initAd once to build the instances, group them into banner-type,
 * interstitial-type and all-instance lists, and start a 5-second ticker. Requests then go through
 * show, hide and getFlag, which dispatch on AdType. Each AdType has an integer bit-mask state, set
 * with setState, that steers the choice of instance; most show paths read it once and then clear
 * it. When several instances qualify, the one reporting the highest revenue wins, and a shared
 * listener coordinates banners with interstitials.
 */
package com.lanmera.sdk.sdk.ad;

import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AdCtrl {
    private static final String TAG = "XASdk-AD";
    /**
     * Shared callback that initAd installs on every instance in allAdList; null until initAd runs.
     */
    protected AdInst.Listener listener;
    protected AdInst bannerAd;
    protected AdInst nativeBannerAd;
    protected AdInst nativeBigAd;
    protected AdInst intersAd;
    protected AdInst nativeIntersAd;
    protected AdInst intersVideoAd;
    protected AdInst videoAd;
    protected AdInst splashAd;
    protected AdInst nativeTmpBigAd;
    protected AdInst nativeDIYAd;
    protected AdInst nativeTmpIntersAd;
    protected AdInst nativeTmpBannerAd;

    /**
     * Placement id arrays. Each non-empty array yields one instance in initAd, which also shuffles
     * the caller's array in place.
     */
    protected String[] bannerIdList;
    protected String[] nativeBannerIdList;
    protected String[] nativeBigIdList;
    protected String[] nativeIntersIdList;
    protected String[] nativeTmpBigIdList;
    protected String[] intersIdList;
    protected String[] splashIdList;

    /**
     * Membership here is how the listener recognises a banner: when one banner shows, the others
     * in this list are hidden.
     */
    protected List<AdInst> bannerTypeList = new ArrayList<>();
    /**
     * Candidates for showInters and smartShowSplash; the listener also hides the current banner
     * when any of these shows.
     */
    protected List<AdInst> intersTypeList = new ArrayList<>();
    /**
     * Every created instance, including video, splash and DIY; the ticker calls tick on each of
     * them every 5 seconds.
     */
    protected List<AdInst> allAdList = new ArrayList<>();
    /**
     * Fetched once from the XASdkAD singleton; it supplies the per-type enable check and the
     * minimum gap between shows.
     */
    private final XASdkADControl control;
    /**
     * Banner most recently asked to show. It stays set while an interstitial hides it and is
     * cleared only by smartHideBanner; while it is non-null, showBanner only clears the banner
     * state.
     */
    protected AdInst bannerShowing = null;

    protected JSONObject bannerEventParams = null;
    protected JSONObject intersEventParams = null;
    protected JSONObject videoEventParams = null;
    protected JSONObject diyEventParams = null;

    /**
     * One bit-mask state per AdType ordinal, sized by the end-marker constant. A value of 0 means
     * no preference.
     */
    protected int[] typeStates = new int[AdInst.AdType.AdTypeEnd_ENUM.ordinal()];
    /**
     * Set when video, splash or interstitial video shows, and cleared 2 seconds after a hide of
     * anything other than bannerAd.
     */
    protected boolean adShowingExit;

    protected AdTickCounter tickCounter;
    /**
     * Stays 0 until a banner reports onShow, and the 30-second refresh waits for it to become
     * non-zero.
     */
    protected long lastBannerShowTime = 0;
    /**
     * Set by any ad click and never cleared in this class.
     */
    protected boolean maxAdClick = false;
    /**
     * Holds the result passed to the latest smartShowBanner call.
     */
    protected XASdkAD.ShowResult smartBannerResult;
    protected String[] videoIdList;
    protected String[] nativeTmpIntersIdList;
    protected String[] nativeTmpBannerIdList;
    protected String[] nativeDIYIdList;
    protected String[] intersVideoIdList;
    protected boolean isRemoveAd = false;

    public AdCtrl() {
        for (int i=0; i<typeStates.length; i++)
            typeStates[i] = 0;

        // The control is captured here and used by every later readiness check, so XASdkAD must
        // already provide it when this object is built.
        control = XASdkAD.Inst().getControl();
    }

    /**
     * Permutes the array in place by swapping each position with a random one, so the callers' id
     * arrays are reordered. Arrays of length 0 or 1 are left as they are.
     */
    private void shuffleIds(String[] arr) {
        if (arr.length <= 1)
            return;

        for (int i=0; i<arr.length; i++) {
            int dstI = new Random().nextInt(arr.length);
            String t = arr[i];
            arr[i] = arr[dstI];
            arr[dstI] = t;
        }
    }

    /**
     * Builds an instance through genAd and initialises it with its ad type, instance type and ids.
     * It returns null when genAd does, which is why every caller checks.
     */
    private AdInst createAdWithType(AdInst.AdType type, AdInst.InstType instType, String[] idList) {
        AdInst inst = genAd(instType);
        if (inst != null) {
            inst.init(type, instType, idList);
        }

        return inst;
    }

    /**
     * Call once, after the id arrays are set. Each block shuffles one id list, creates its
     * instance and registers it. Calling it again would append duplicate entries and start a
     * second ticker.
     */
    public void initAd() {
        if (bannerIdList != null && bannerIdList.length > 0) {
            shuffleIds(bannerIdList);
            bannerAd = createAdWithType(AdInst.AdType.AdTypeBanner, AdInst.InstType.AdInstBanner, bannerIdList);
            if (bannerAd != null) {
                allAdList.add(bannerAd);
                bannerTypeList.add(bannerAd);
            }
        }

        if (nativeBannerIdList != null && nativeBannerIdList.length > 0) {
            shuffleIds(nativeBannerIdList);
            nativeBannerAd = createAdWithType(AdInst.AdType.AdTypeBanner, AdInst.InstType.AdInstNativeBanner, nativeBannerIdList);
            if (nativeBannerAd != null) {
                allAdList.add(nativeBannerAd);
                bannerTypeList.add(nativeBannerAd);
            }
        }

        if (nativeBigIdList != null && nativeBigIdList.length > 0) {
            shuffleIds(nativeBigIdList);
            nativeBigAd = createAdWithType(AdInst.AdType.AdTypeBanner, AdInst.InstType.AdInstNativeBig, nativeBigIdList);
            if (nativeBigAd != null) {
                allAdList.add(nativeBigAd);
                bannerTypeList.add(nativeBigAd);
            }
        }

        if (intersIdList != null && intersIdList.length > 0) {
            shuffleIds(intersIdList);
            intersAd = createAdWithType(AdInst.AdType.AdTypeInters, AdInst.InstType.AdInstInters, intersIdList);
            if (intersAd != null) {
                allAdList.add(intersAd);
                intersTypeList.add(intersAd);
            }
        }

        if (nativeIntersIdList != null && nativeIntersIdList.length > 0) {
            shuffleIds(nativeIntersIdList);
            nativeIntersAd = createAdWithType(AdInst.AdType.AdTypeInters, AdInst.InstType.AdInstNativeInters, nativeIntersIdList);
            if (nativeIntersAd != null) {
                allAdList.add(nativeIntersAd);
                intersTypeList.add(nativeIntersAd);
            }
        }

        if (intersVideoIdList != null && intersVideoIdList.length > 0) {
            shuffleIds(intersVideoIdList);
            intersVideoAd = createAdWithType(AdInst.AdType.AdTypeInters, AdInst.InstType.AdInstIntersVideo, intersVideoIdList);
            if (intersVideoAd != null) {
                allAdList.add(intersVideoAd);
                intersTypeList.add(intersVideoAd);
            }
        }

        // Video, splash and DIY instances go only into allAdList, so the banner and interstitial
        // rules in the listener never apply to them.
        if (videoIdList != null && videoIdList.length > 0) {
            shuffleIds(videoIdList);
            videoAd = createAdWithType(AdInst.AdType.AdTypeVideo, AdInst.InstType.AdInstVideo, videoIdList);
            if (videoAd != null) {
                allAdList.add(videoAd);
            }
        }

        if (splashIdList != null && splashIdList.length > 0) {
            shuffleIds(splashIdList);
            splashAd = createAdWithType(AdInst.AdType.AdTypeSplash, AdInst.InstType.AdInstSplash, splashIdList);
            if (splashAd != null) {
                allAdList.add(splashAd);
            }
        }

        if (nativeTmpBigIdList != null && nativeTmpBigIdList.length > 0) {
            shuffleIds(nativeTmpBigIdList);
            nativeTmpBigAd = createAdWithType(AdInst.AdType.AdTypeBanner, AdInst.InstType.AdInstNativeTmpBig, nativeTmpBigIdList);
            if (nativeTmpBigAd != null) {
                allAdList.add(nativeTmpBigAd);
                bannerTypeList.add(nativeTmpBigAd);
            }
        }

        if (nativeTmpIntersIdList != null && nativeTmpIntersIdList.length > 0) {
            shuffleIds(nativeTmpIntersIdList);
            nativeTmpIntersAd = createAdWithType(AdInst.AdType.AdTypeInters, AdInst.InstType.AdInstNativeTmpInters, nativeTmpIntersIdList);
            if (nativeTmpIntersAd != null) {
                allAdList.add(nativeTmpIntersAd);
                intersTypeList.add(nativeTmpIntersAd);
            }
        }

        if (nativeTmpBannerIdList != null && nativeTmpBannerIdList.length > 0) {
            shuffleIds(nativeTmpBannerIdList);
            nativeTmpBannerAd = createAdWithType(AdInst.AdType.AdTypeBanner, AdInst.InstType.AdInstNativeTmpBanner, nativeTmpBannerIdList);
            if (nativeTmpBannerAd != null) {
                allAdList.add(nativeTmpBannerAd);
                bannerTypeList.add(nativeTmpBannerAd);
            }
        }

        if (nativeDIYIdList != null && nativeDIYIdList.length > 0) {
            shuffleIds(nativeDIYIdList);
            nativeDIYAd = createAdWithType(AdInst.AdType.AdTypeDIY, AdInst.InstType.AdInstNativeDIY, nativeDIYIdList);
            if (nativeDIYAd != null) {
                allAdList.add(nativeDIYAd);
            }
        }

        listener = new AdInst.Listener() {
            @Override
            public boolean show(AdInst inst) {
                // An interstitial hides the current banner but keeps it as bannerShowing, so onHide
                // can show it again when the interstitial closes.
                if (intersTypeList.indexOf(inst) != -1) {
                    if (bannerShowing != null)
                        bannerShowing.hide();
                }

                // A banner is recorded as bannerShowing before the check below. If an interstitial
                // is visible, false is returned before the other banners are hidden, and onHide
                // can show this banner later.
                if (bannerTypeList.indexOf(inst) != -1) {
                    bannerShowing = inst;
                    for (AdInst adInst : intersTypeList) {
                        if (adInst.isShow)
                            return false;
                    }

                    for (AdInst adInst : bannerTypeList) {
                        if (adInst != inst)
                            adInst.hide();
                    }
                }

                // These three kinds are the full-screen ones that mark adShowingExit.
                if (inst == videoAd || inst == splashAd || inst == intersVideoAd)
                    adShowingExit = true;

                return true;
            }

            @Override
            public boolean hide(AdInst inst) {
                // Only a hide of bannerAd is excluded, so hides of native and template banners
                // also schedule the reset. The Handler posts to the calling thread's Looper, so
                // this must run on a thread that has one.
                if (inst != bannerAd) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adShowingExit = false;
                        }
                    }, 2000);
                }

                return true;
            }

            @Override
            public void onShow(AdInst inst, boolean isOk, XASdkADEvent event) {
                if (bannerTypeList.indexOf(inst) != -1) {
                    // This timestamp drives the ticker's refresh timing for whichever banner kind
                    // is showing.
                    lastBannerShowTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onHide(AdInst inst) {
                if (intersTypeList.indexOf(inst) != -1) {
                    // The stored banner is re-shown with a null result, so no caller is notified
                    // of that show.
                    if (bannerShowing != null)
                        bannerShowing.show(null);
                }
            }

            @Override
            public void onAdClick(AdInst inst) {
                maxAdClick = true;
            }
        };

        for (AdInst inst : allAdList) {
            inst.setListener(listener);
        }

        // 999999999 ms with 5000 ms ticks is roughly 11.6 days of ticks per timer.
        tickCounter = new AdTickCounter(999999999, 5000);
        tickCounter.start();
    }

    /**
     * State bits force one kind of interstitial: bit 1 for native or native-template, bit 2 for
     * interstitial video, bit 4 for plain. The first set bit in that order decides, so state 6
     * checks only intersVideoAd. With none of these bits set, any ready interstitial is enough.
     * The state is read here but not cleared.
     */
    public boolean getIntersFlag() {
        int state = getState(AdInst.AdType.AdTypeInters);
        long curTime = System.currentTimeMillis();
        if ((state & 1) > 0) {
            return getInstFlag(nativeIntersAd, curTime) || getInstFlag(nativeTmpIntersAd, curTime);
        } else if ((state & 2) > 0) {
            return getInstFlag(intersVideoAd, curTime);
        } else if ((state & 4) > 0) {
            return getInstFlag(intersAd, curTime);
        }

        for (AdInst inst : intersTypeList) {
            if (getInstFlag(inst, curTime))
                return true;
        }

        return false;
    }

    /**
     * An instance counts as ready only when it is non-null, loaded, enabled by control, and its
     * last hide is more than the configured gap ago. Example: a gap of 30000 and a hide 20000 ms
     * ago give dt 20000, which is not greater, so false.
     */
    private boolean getInstFlag(AdInst inst, long curTime) {
        if (inst != null && inst.getFlag() && control.checkInstEnable(inst.instType)) {
            long needTick = control.getInstShowSpace(inst.instType);
            // Because of abs, a last-hide time ahead of the clock still yields a positive gap.
            long dt = Math.abs(curTime - inst.getLastHideTime());
            if (dt > needTick) {
                return true;
            }
        }

        return false;
    }

    /**
     * Readiness is checked first with the state still in place; the state is then consumed, so
     * later calls start from 0 unless setState is called again. Failures go to result.onError, and
     * result may be null.
     */
    public void showInters(final XASdkAD.ShowResult result) {
        if (!getIntersFlag()) {
            if (result != null)
                result.onError();

            return;
        }

        int state = getAndResetState(AdInst.AdType.AdTypeInters);
        long curTime = System.currentTimeMillis();
        // These forced branches use the same bit order as getIntersFlag. If the forced kind is not
        // ready, the call reports an error and does not fall back to another kind.
        if ((state & 1) > 0) {
            if (getInstFlag(nativeIntersAd, curTime)) {
                nativeIntersAd.show(result);
                return;
            } else if (getInstFlag(nativeTmpIntersAd, curTime)) {
                nativeTmpIntersAd.show(result);
                return;
            }

            if (result != null)
                result.onError();

            return;
        } else if ((state & 2) > 0) {
            if (getInstFlag(intersVideoAd, curTime)) {
                intersVideoAd.show(result);
                return;
            }

            if (result != null)
                result.onError();
            return;
        } else if ((state & 4) > 0) {
            if (getInstFlag(intersAd, curTime)) {
                intersAd.show(result);
                return;
            }

            if (result != null)
                result.onError();

            return;
        }

        // Preference bits 16, 8 and 32 try interstitial video, native and plain interstitial in
        // that order. They check only getFlag, skipping the enable and gap checks, and they set
        // neither event params nor state on the instance.
        if ((state & 16) > 0) {
            if (intersVideoAd != null) {
                if (intersVideoAd.getFlag()) {
                    intersVideoAd.show(result);
                    return;
                }
            }
        }

        if ((state & 8) > 0) {
            if (nativeIntersAd != null) {
                if (nativeIntersAd.getFlag()) {
                    nativeIntersAd.show(result);
                    return;
                }
            }
        }

        if ((state & 32) > 0)  {
            if (intersAd != null) {
                if (intersAd.getFlag()) {
                    intersAd.show(result);
                    return;
                }
            }
        }

        // With no bit that picks a kind, ranking by revenue decides, and the consumed state is
        // passed along.
        smartShowInters(state, result);
    }

    /**
     * Collects every ready interstitial, sorts them by getRevenue from high to low, and shows the
     * top one with the interstitial event params and the given state.
     */
    public void smartShowInters(final int state, final XASdkAD.ShowResult result) {
        long curTime = System.currentTimeMillis();

        List<AdInst> instList = new ArrayList<>();
        for (AdInst inst : intersTypeList) {
            if (getInstFlag(inst, curTime)) {
                Log.d(TAG, "getRevenue: " + inst + inst.getRevenue());
                instList.add(inst);
            }
        }

        if (instList.size() == 0) {
            if (result != null)
                result.onError();

            return;
        }

        Collections.sort(instList, new Comparator<AdInst>() {
            @Override
            public int compare(AdInst inst1, AdInst inst2) {
                return inst1.getRevenue() > inst2.getRevenue() ? -1 : 1;
            }
        });

        AdInst best = instList.get(0);
        best.setEventParams(intersEventParams);
        best.setState(state);
        best.show(result);
    }

    /**
     * The instance added for an enabled type can be null when that type had no ids;
     * smartShowBanner skips nulls.
     */
    private void checkAddInstList(List<AdInst> instList, AdInst.InstType type) {
        if (control.checkInstEnable(type)) {
            instList.add(getInst(type));
        }
    }

    /**
     * To switch banners, call hideBanner first; otherwise the request is absorbed here. Plain,
     * native and native-template banners are candidates whenever enabled, and bit 1 of the banner
     * state also admits the big native and big template formats.
     */
    public void showBanner(final XASdkAD.ShowResult result) {
        if (bannerShowing != null) {
            getAndResetState(AdInst.AdType.AdTypeBanner);
            return;
        }

        List<AdInst> instList = new ArrayList<>();
        // The banner state is only read here; smartShowBanner consumes it.
        int state = getState(AdInst.AdType.AdTypeBanner);
        checkAddInstList(instList, AdInst.InstType.AdInstBanner);
        checkAddInstList(instList, AdInst.InstType.AdInstNativeBanner);
        checkAddInstList(instList, AdInst.InstType.AdInstNativeTmpBanner);

        if ((state & 1) > 0) {
            checkAddInstList(instList, AdInst.InstType.AdInstNativeBig);
            checkAddInstList(instList, AdInst.InstType.AdInstNativeTmpBig);
        }

        smartShowBanner(instList, result);
    }

    /**
     * Prefers the loaded candidate with the highest revenue. If none is loaded, it still shows the
     * first non-null candidate in list order, so a banner is requested even without fill.
     */
    private void smartShowBanner(final List<AdInst> instList, final XASdkAD.ShowResult result) {
        int state = getAndResetState(AdInst.AdType.AdTypeBanner);
        smartBannerResult = result;
        List<AdInst> hasFillList = new ArrayList<>();

        for (AdInst inst : instList) {
            if (inst != null && inst.getFlag()) {
                hasFillList.add(inst);
            }
        }

        Collections.sort(hasFillList, new Comparator<AdInst>() {
            @Override
            public int compare(AdInst inst1, AdInst inst2) {
                return inst1.getRevenue() > inst2.getRevenue() ? -1 : 1;
            }
        });

        AdInst target = null;
        if (hasFillList.size() > 0)
            target = hasFillList.get(0);
        else {
            for (AdInst inst : instList) {
                if (inst != null) {
                    target = inst;
                    break;
                }
            }
        }

        // When every candidate is null, nothing is shown and result is never called.
        if (target != null) {
            target.setEventParams(bannerEventParams);
            target.setState(state);
            target.show(result);
        }
    }

    /**
     * Clearing bannerShowing lets the next showBanner run and stops the ticker's refresh.
     */
    private void smartHideBanner() {
        if (bannerShowing != null) {
            bannerShowing.hide();
            bannerShowing = null;
        }
    }

    public void hideBanner() {
        smartHideBanner();
    }

    /**
     * Checks only getFlag; no enable or gap check applies to rewarded video.
     */
    public boolean getVideoFlag() {
        return videoAd != null && videoAd.getFlag();
    }

    /**
     * The video state is consumed even when the ad is not ready. Failure is reported as
     * onResult(null), not onError.
     */
    public void showVideo(XASdkAD.ShowResult result) {
        int state = getAndResetState(AdInst.AdType.AdTypeVideo);
        if (getVideoFlag()) {
            videoAd.setEventParams(videoEventParams);
            videoAd.setState(state);
            videoAd.show(result);
        } else {
            if (result != null)
                result.onResult(null);
        }
    }

    public boolean getDIYFlag() {
        return nativeDIYAd != null && nativeDIYAd.getFlag();
    }

    /**
     * Unlike showVideo, the DIY state is consumed only when the ad is ready.
     */
    public void showDIY(XASdkAD.ShowResult result) {
        if (getDIYFlag()) {
            nativeDIYAd.setEventParams(diyEventParams);
            nativeDIYAd.setState(getAndResetState(AdInst.AdType.AdTypeDIY));
            nativeDIYAd.show(result);
        } else {
            if (result != null)
                result.onResult(null);
        }
    }

    public void hideDIY() {
        if (nativeDIYAd != null)
            nativeDIYAd.hide();
    }

    public void showSplash(XASdkAD.ShowResult result) {
        Log.d(TAG, "@showSplash");

        smartShowSplash(result);
    }

    /**
     * Ranks the splash ad against ready interstitials by revenue. The splash state is consumed up
     * front, and the interstitial state is read but not cleared. The early exit happens only when
     * neither the splash flag nor the interstitial flag holds.
     */
    public void smartShowSplash(XASdkAD.ShowResult result) {
        int state = getAndResetState(AdInst.AdType.AdTypeSplash);

        if (!getSplashFlag() && !getIntersFlag()) {
            if (result != null)
                result.onError();
            Log.e(TAG, "result: onError");

            return;
        }

        long curTime = System.currentTimeMillis();
        List<AdInst> instList = new ArrayList<>();
        // Each ready interstitial has its type's event params set to scene xa_in_out in XASdkAD.
        // The winner below still receives intersEventParams, even when the winner is the splash
        // ad.
        for (AdInst inst : intersTypeList) {
            if (getInstFlag(inst, curTime)) {
                JSONObject adEventParams = new JSONObject();
                try {
                    adEventParams.put("scene", "xa_in_out");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                XASdkAD.Inst().setAdEventParams(inst.type, adEventParams);
                instList.add(inst);
                Log.d(TAG, inst + " getRevenue: " + inst.getRevenue());
            }
        }

        // This repeats the gap test of getInstFlag for the splash ad but does not ask control
        // whether it is enabled.
        if (splashAd != null && splashAd.getFlag()) {
            long needTick = control.getInstShowSpace(splashAd.instType);
            long dt = Math.abs(curTime - splashAd.getLastHideTime());
            if (dt > needTick) {
                instList.add(splashAd);
                Log.d(TAG, splashAd + "getRevenue: " + splashAd.getRevenue());
            }
        }

        // The list can still be empty even though the gate passed: getIntersFlag may have checked
        // only a forced kind, or the splash ad may be inside its gap.
        if (instList.size() == 0) {
            if (result != null)
                result.onError();
            return;
        }

        Collections.sort(instList, new Comparator<AdInst>() {
            @Override
            public int compare(AdInst inst1, AdInst inst2) {
                return inst1.getRevenue() > inst2.getRevenue() ? -1 : 1;
            }
        });

        AdInst best = instList.get(0);
        best.setEventParams(intersEventParams);
        best.setState(state);
        best.show(result);
    }

    /**
     * Runs only from the ticker while bannerShowing is non-null, so t is set. It hides the banner,
     * ticks every banner instance, and puts back the state the old banner had. Calling showBanner
     * with the old result reruns the ranking, which may pick a different format.
     */
    private void refreshBanner() {
        Log.d(TAG, "refreshBanner");
        AdInst t = bannerShowing;
        hideBanner();
        for (AdInst inst : bannerTypeList) {
            if (inst != null) {
                inst.tick();
            }
        }

        typeStates[AdInst.AdType.AdTypeBanner.ordinal()] = t.state;
        showBanner(t.result);
    }

    public boolean getSplashFlag() {
        return splashAd != null && splashAd.getFlag();
    }

    /**
     * Splash has no slot here, so splash params passed in are ignored.
     */
    public void setAdEvent(AdInst.AdType type, JSONObject params) {
        switch (type) {
            case AdTypeBanner:
                bannerEventParams = params;
                break;

            case AdTypeInters:
                intersEventParams = params;
                break;

            case AdTypeDIY:
                diyEventParams = params;
                break;

            case AdTypeVideo:
                videoEventParams = params;
                break;
        }
    }

    /**
     * Video and DIY have no case and return null. The same happens for any type that has no
     * instance.
     */
    public AdInst getInst(AdInst.InstType instType) {
        switch (instType) {
            case AdInstBanner:
                return bannerAd;
            case AdInstNativeBanner:
                return nativeBannerAd;
            case AdInstNativeBig:
                return nativeBigAd;
            case AdInstInters:
                return intersAd;
            case AdInstNativeInters:
                return nativeIntersAd;
            case AdInstIntersVideo:
                return intersVideoAd;
            case AdInstNativeTmpBig:
                return nativeTmpBigAd;
            case AdInstSplash:
                return splashAd;
            case AdInstNativeTmpInters:
                return nativeTmpIntersAd;
            case AdInstNativeTmpBanner:
                return nativeTmpBannerAd;
        }

        return null;
    }

    /**
     * Dispatches by ad type; a type without a case is ignored.
     */
    public void show(AdInst.AdType type, XASdkAD.ShowResult result) {
        switch (type) {
            case AdTypeBanner:
                showBanner(result);
                break;

            case AdTypeInters:
                showInters(result);
                break;

            case AdTypeDIY:
                showDIY(result);
                break;

            case AdTypeVideo:
                showVideo(result);
                break;

            case AdTypeSplash:
                showSplash(result);
                break;
        }
    }

    /**
     * Only banner and DIY can be hidden here. Full-screen kinds are not handled by this switch.
     */
    public void hide(AdInst.AdType type) {
        switch (type) {
            case AdTypeBanner:
                hideBanner();
                break;

            case AdTypeDIY:
                hideDIY();
                break;
        }
    }

    /**
     * Banner always reports true because smartShowBanner falls back to an unfilled candidate.
     */
    public boolean getFlag(AdInst.AdType type) {
        switch (type) {
            case AdTypeBanner:
                return true;
            case AdTypeInters:
                return getIntersFlag();

            case AdTypeDIY:
                return getDIYFlag();
            case AdTypeVideo:
                return getVideoFlag();
            case AdTypeSplash:
                return getSplashFlag();
        }

        return false;
    }

    /**
     * Reading and clearing together make each setState apply to a single show request.
     */
    public int getAndResetState(AdInst.AdType type) {
        int ret = typeStates[type.ordinal()];
        typeStates[type.ordinal()] = 0;
        return ret;
    }

    public int getState(AdInst.AdType type) {
        return typeStates[type.ordinal()];
    }

    /**
     * Call before show. For example, state 1 on AdTypeInters forces the native kinds, and state 1
     * on AdTypeBanner admits the big formats.
     */
    public void setState(AdInst.AdType type, int state) {
        typeStates[type.ordinal()] = state;
    }

    public void setRemoveAd(boolean state) {
        isRemoveAd = state;
    }

    /**
     * Runs its callbacks on the Looper of the thread that started it. initAd starts the first
     * timer, and onFinish starts each replacement.
     */
    class AdTickCounter extends CountDownTimer {
        public AdTickCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Ticks every instance every 5 seconds, whatever its type.
            for (AdInst inst : allAdList) {
                inst.tick();
            }

            // Reload the visible banner every 30 seconds.
            if (lastBannerShowTime > 0 && bannerShowing != null) {
                long curTime = System.currentTimeMillis();
                long delta = Math.abs(curTime - lastBannerShowTime);
                // Example: a banner shown at t and checked at t+30000 ms gives a delta of 30000,
                // which meets the limit, so the banner is refreshed and the clock resets.
                if (delta >= 30000L) {
                    lastBannerShowTime = curTime;
                    refreshBanner();
                }
            }
        }

        @Override
        public void onFinish() {
            // Restart so the tick never stops.
            tickCounter = new AdTickCounter(999999999, 5000);
            tickCounter.start();
        }
    }

    protected void inoutControllerPass() {

    }

    /**
     * As written this returns null, so createAdWithType yields no instance and initAd registers
     * nothing. Any instance only exists if this method is overridden.
     */
    protected AdInst genAd(AdInst.InstType instType) {
        return null;
    }
}
