/*
 * Checks that fetched remote config values reach ad control, the game's config reads and a
 * Firebase user property, and that config requests made before the fetch wait for it.
 * setFetchedValues sets what the fetch returns before the activity starts.
 */
package com.lanmera.sdk.plug.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanmera.sdk.Host;
import com.lanmera.sdk.example.ExampleActivity;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.AdInst;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADControl;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteConfigTest extends Host {
    @Test
    public void fetchedSettingsReachTheAdControlTheGameAndTheUserProperty() throws Exception {
        Map<String, Object> server = new HashMap<>();
        server.put("isshow_banner", false);
        server.put("ad_control_inst_enables", "4;9");
        // Entries take the form number=seconds. The asserts below read 5=20 as 20000 ms for
        // intersVideo, and 9=3 as 3000 ms for the native template interstitial.
        server.put("ad_control_inst_show_space", "5=20;9=3");
        server.put("event_report_level", 3);
        FirebaseRemoteConfig.getInstance().setFetchedValues(server);

        start();

        XASdkADControl control = XASdkAD.Inst().getControl();
        assertFalse(control.checkInstEnable(AdInst.InstType.AdInstBanner));
        assertTrue(control.checkInstEnable(AdInst.InstType.AdInstNativeInters));
        assertFalse(control.checkInstEnable(AdInst.InstType.AdInstIntersVideo));
        assertEquals(20000, control.getInstShowSpace(AdInst.InstType.AdInstIntersVideo));
        assertEquals(3000, control.getInstShowSpace(AdInst.InstType.AdInstNativeTmpInters));
        assertEquals(3, control.getEventReportLevel());
        assertEquals("false", XASdk.Inst().getRemoteConfig("isshow_banner"));
        // isshow_video was not fetched yet reads as true, so keys absent from the fetch keep their
        // default.
        assertEquals("true", XASdk.Inst().getAllRemoteConfig().getString("isshow_video"));
        assertTrue(logged("FA", "setUserProperty rc_ad={"));
        assertTrue(logged("FA", "\"isshow_banner\":false"));
    }

    @Test
    public void requestsMadeBeforeTheFetchAreAnsweredOnceAfterIt() {
        // Uses create() only, with none of start's idling, so the fetch has not finished when the
        // two requests are made.
        game = Robolectric.buildActivity(ExampleActivity.class).create();
        List<JSONObject> answers = new ArrayList<>();
        XASdk.Inst().reqRemotveConfig(answers::add);
        XASdk.Inst().reqRemotveConfig(answers::add);
        assertEquals(0, answers.size());

        // Each waiting request gets exactly one answer once the fetch completes within the ten
        // idle seconds.
        idle(10000);
        assertEquals(2, answers.size());
        assertEquals("true", answers.get(0).optString("isshow_inters"));

        // A request made after the fetch is answered once, and the earlier callbacks are not
        // called again.
        XASdk.Inst().reqRemotveConfig(answers::add);
        idle(10000);
        assertEquals(3, answers.size());
    }
}
