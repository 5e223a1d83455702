/*
 * Tests of the rewarded video slot: units are made to fail on the static AdServer, start() loads,
 * and XASdkAD shows the video to an Answers object that collects the result. They expect MAX
 * failures to move the video to the AdMob unit, either after repeated failures or at once on a
 * connection error, and they check getFlag as that happens.
 */
package com.lanmera.sdk.plug.max.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanmera.sdk.Host;
import com.lanmera.sdk.sdk.ad.AdInst;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;

import org.junit.After;
import org.junit.Test;

import standin.AdServer;

public class VideoTest extends Host {
    private static final String ADMOB_VIDEO = "ca-app-pub-0000000000000000/1000000003";

    @After
    public void servedAsUsual() {
        // A null message clears the failure a test set, so the shared static AdServer serves both
        // units again for the next test.
        AdServer.failUnit("ex_video_a", null);
        AdServer.failUnit(ADMOB_VIDEO, null);
    }

    /**
     * Shows the video, closes it after 100 ms, checks that exactly one answer came back and
     * returns it; the ad text tells who served it, "Rewarded ad" for MAX and "RewardedAd" for
     * AdMob.
     */
    private static XASdkADEvent watchVideo(String expectedAd) {
        Answers answers = new Answers();
        XASdkAD.Inst().show(AdInst.AdType.AdTypeVideo, answers);
        idle(100);
        assertEquals(expectedAd, fullScreenAdOnScreen());
        closeFullScreenAd();
        assertEquals(1, answers.results.size());
        return answers.results.get(0);
    }

    @Test
    public void watchedVideoRewardsTheGame() {
        start();

        XASdkADEvent reward = watchVideo("Rewarded ad ex_video_a");

        assertTrue(reward.isReward);
        assertEquals(1, reward.rewardAmount);
        assertEquals("reward", reward.rewardLabel);
    }

    @Test
    public void noVideoLoadedAnswersNull() {
        AdServer.failUnit("ex_video_a", "No fill");
        start();
        Answers answers = new Answers();

        // No idle follows the show, so the null answer must already be there when show returns.
        XASdkAD.Inst().show(AdInst.AdType.AdTypeVideo, answers);

        assertEquals(1, answers.results.size());
        assertNull(answers.results.get(0));
    }

    @Test
    public void threeMaxFailuresInARowSwitchTheVideoToAdMob() {
        AdServer.failUnit("ex_video_a", "No fill");
        start();
        // Right after start the flag is false; only the 5000 ms of idling, while MAX keeps
        // failing, turns it true.
        assertFalse(XASdkAD.Inst().getFlag(AdInst.AdType.AdTypeVideo));

        idle(5000);
        assertTrue(XASdkAD.Inst().getFlag(AdInst.AdType.AdTypeVideo));
        assertTrue(watchVideo("RewardedAd " + ADMOB_VIDEO).isReward);
    }

    @Test
    public void noConnectionToMaxSwitchesTheVideoToAdMobAtOnce() {
        AdServer.failUnit("ex_video_a", "Failed to connect to ms.applvn.com: timeout");
        start();

        // A connection failure needs no idle: the flag is already true when start returns.
        assertTrue(XASdkAD.Inst().getFlag(AdInst.AdType.AdTypeVideo));
        watchVideo("RewardedAd " + ADMOB_VIDEO);
    }

    @Test
    public void theGameCanShowTheAdMobVideoAsSoonAsItHearsItLoaded() {
        AdServer.failUnit("ex_video_a", "Failed to connect to ms.applvn.com: timeout");
        Answers answers = new Answers();
        // The listener is added before start so it hears the load; showing from inside the
        // callback must put the AdMob video on screen with no idle at all.
        XASdkAD.Inst().addListener((id, data) -> {
            if (id == 1007 && ((XASdkADEvent) data).type == AdInst.AdType.AdTypeVideo) {
                XASdkAD.Inst().show(AdInst.AdType.AdTypeVideo, answers);
            }
        });
        start();

        assertEquals("RewardedAd " + ADMOB_VIDEO, fullScreenAdOnScreen());
        closeFullScreenAd();
        assertTrue(answers.results.get(0).isReward);
    }

    @Test
    public void anAdMobVideoThatKeepsFailingLeavesTheGameRunning() {
        AdServer.failUnit("ex_video_a", "Failed to connect to ms.applvn.com: timeout");
        AdServer.failUnit(ADMOB_VIDEO, "No fill");
        start();

        // 15000 ms of both units failing must pass without an exception and leave the flag false.
        idle(15000);

        assertFalse(XASdkAD.Inst().getFlag(AdInst.AdType.AdTypeVideo));
    }
}
