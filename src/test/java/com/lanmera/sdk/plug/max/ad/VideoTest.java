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
    @After
    public void servedAsUsual() {
        AdServer.failUnit("ex_video_a", null);
    }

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

        XASdkAD.Inst().show(AdInst.AdType.AdTypeVideo, answers);

        assertEquals(1, answers.results.size());
        assertNull(answers.results.get(0));
    }

    @Test
    public void threeMaxFailuresInARowSwitchTheVideoToAdMob() {
        AdServer.failUnit("ex_video_a", "No fill");
        start();
        assertFalse(XASdkAD.Inst().getFlag(AdInst.AdType.AdTypeVideo));

        idle(5000);
        assertTrue(XASdkAD.Inst().getFlag(AdInst.AdType.AdTypeVideo));
        assertTrue(watchVideo("RewardedAd ca-app-pub-0000000000000000/1000000003").isReward);
    }

    @Test
    public void noConnectionToMaxSwitchesTheVideoToAdMobAtOnce() {
        AdServer.failUnit("ex_video_a", "Failed to connect to ms.applvn.com: timeout");
        start();

        assertTrue(XASdkAD.Inst().getFlag(AdInst.AdType.AdTypeVideo));
        watchVideo("RewardedAd ca-app-pub-0000000000000000/1000000003");
    }
}
