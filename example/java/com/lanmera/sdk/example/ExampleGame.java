/*
 * Drives the example game under Robolectric. It builds ExampleActivity through its lifecycle, then
 * makes one call of each SDK job: every ad type, events, remote config, pay and two Google
 * services plug calls. Between steps it advances the paused main looper with idle, so posted work
 * and callbacks run. After each step, report prints the SDK log lines written since the last
 * report, then the game's own line. The printed field is shared state that keeps report's place in
 * the log.
 */
package com.lanmera.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.AdInst;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;
import com.lanmera.sdk.sdk.pay.PayParams;
import com.lanmera.sdk.sdk.pay.PayResult;
import com.lanmera.sdk.sdk.pay.XASdkPay;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * The example game, run under Robolectric as its host: it starts, makes one call of each job and
 * prints what the SDK's plugs did. Run it with: mvn -q test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /**
     * Prefixes, not whole tags: startsWith lets a tag such as "XASdk-AdInst" match "XASdk".
     */
    private static final String[] SDK_TAGS = {"XASdk", "FA", "ThinkingAnalytics", "Tenjin", "PlayReview", "BillingStandIn"};
    /**
     * Index of the next ShadowLog item report has not looked at yet; it only grows, so each log
     * line is printed at most once.
     */
    private int printed = 0;

    @Test
    public void play() throws Exception {
        // setup() runs create, start and resume, so the SDK sees the whole start sequence before
        // any call below.
        ExampleActivity game = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        idle(1);
        report("started");

        XASdkAD.Inst().show(AdInst.AdType.AdTypeBanner, result("banner"));
        idle(1);
        // AdInst.getFlag is true only while a loaded ad is off screen, so a banner already showing
        // can read false here.
        report("banner on screen: " + XASdkAD.Inst().getFlag(AdInst.AdType.AdTypeBanner));
        XASdkAD.Inst().hide(AdInst.AdType.AdTypeBanner);
        report("banner hidden");

        XASdkAD.Inst().show(AdInst.AdType.AdTypeInters, result("interstitial"));
        closeFullScreenAd();
        report("interstitial closed");

        XASdkAD.Inst().show(AdInst.AdType.AdTypeVideo, result("video"));
        closeFullScreenAd();
        report("video closed");

        // The DIY position and size are set before show, so every ad plug's controller holds them
        // when the DIY ad is shown.
        XASdkAD.Inst().setAdEventParams(AdInst.AdType.AdTypeDIY, new JSONObject()
                .put("diyType", 1).put("diyXAxis", 40).put("diyYAxis", 600).put("diyWidth", 400).put("diyHeight", 300));
        XASdkAD.Inst().show(AdInst.AdType.AdTypeDIY, result("DIY native"));
        XASdkAD.Inst().hide(AdInst.AdType.AdTypeDIY);
        report("DIY native hidden");

        idle(6);
        XASdkAD.Inst().show(AdInst.AdType.AdTypeSplash, result("splash"));
        closeFullScreenAd();
        report("splash closed");

        XASdk.Inst().customEvent("level_up", new JSONObject().put("level", 3));
        XASdk.Inst().setUserProperty(new JSONObject().put("player_tier", "gold"));
        report("custom event and user property sent");

        XASdk.Inst().reqRemotveConfig(config -> report("remote config " + config));
        // Read at once, without waiting for the callback above, so it gives whatever value is
        // already held.
        report("remote config isshow_banner=" + XASdk.Inst().getRemoteConfig("isshow_banner"));

        XASdkPay.Inst().pay(new PayParams("ex_coins_100"), (ok, res) -> report("pay ex_coins_100 paid=" + ok));
        XASdkPay.Inst().pay(new PayParams("ex_unknown"), (ok, res) -> report("pay ex_unknown paid=" + ok
                + ", toast \"" + ShadowToast.getTextOfLatestToast() + "\""));
        // These callbacks run when idle(1) below lets the main looper process what the pay plug
        // posted.
        XASdkPay.Inst().reqProductInfo((ok, res) -> report("products " + XASdkPay.Inst().getProductInfo().size()));
        XASdkPay.Inst().reqSubStatus((ok, res) -> report("ex_vip_month status " + describe(XASdkPay.Inst().getSubStatus("ex_vip_month"))));
        idle(1);
        report("pay calls answered");

        XASdk.Inst().plugCall("google_services", "showReviewAlert");
        idle(1);
        XASdk.Inst().plugCall("google_services", "startAppStore");
        // startAppStore is expected to start an activity; the next started intent's data is the
        // store page URI.
        report("store page opened: " + shadowOf(game).getNextStartedActivity().getData());
    }

    private static String describe(PayResult result) {
        // A null status is printed as "not subscribed" rather than dereferenced.
        return result == null ? "not subscribed" : result.productId + " valid=" + result.expireValid;
    }

    private XASdkAD.ShowResult result(final String what) {
        return new XASdkAD.ShowResult() {
            @Override
            public void onResult(XASdkADEvent event) {
                // A null event is printed as "none", the case where no video was ready.
                report(what + " result " + (event == null ? "none"
                        : event.instType + " reward=" + event.isReward + " " + event.rewardAmount + " " + event.rewardLabel));
            }

            @Override
            public void onError() {
                report(what + " could not show");
            }
        };
    }

    /**
     * Full-screen ads are closed through the latest dialog's close button, so the ad must show as
     * a dialog with android.R.id.closeButton. The first idle lets the dialog appear; the second
     * lets the hide callbacks run.
     */
    private void closeFullScreenAd() {
        idle(1);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).performClick();
        idle(1);
    }

    private void idle(int seconds) {
        // idleFor moves the main looper's clock forward and runs every task that falls due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void report(String what) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // Resumes from printed, so lines skipped because of their tag are still counted and are
        // not looked at again.
        for (; printed < logs.size(); printed++) {
            ShadowLog.LogItem item = logs.get(printed);
            for (String tag : SDK_TAGS) {
                if (item.tag.startsWith(tag)) {
                    System.out.println("  [" + item.tag + "] " + item.msg);
                    // Stops at the first matching prefix so a line is never printed twice.
                    break;
                }
            }
        }
        System.out.println("game: " + what);
    }
}
