/*
 * Tests that the Tenjin plug connects with the key from the app's meta-data and does nothing when
 * the key is absent.
 */
package com.lanmera.sdk.plug.tenjin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.lanmera.sdk.Host;
import com.lanmera.sdk.example.ExampleActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TenjinTest extends Host {
    @Test
    public void tenjinConnectsWithTheGamesKey() {
        start();

        assertTrue(logged("Tenjin", "connect com.lanmera.sdk.example key=EXAMPLETENJINKEY"));
    }

    @Test
    public void withoutAKeyTenjinDoesNothing() {
        ExampleActivity activity = start();
        Context app = RuntimeEnvironment.getApplication();
        // The key is removed from the shadowed package info after start and a fresh plug runs on
        // it; the count taken first must be above zero, so an unchanged count shows the new plug
        // stayed silent.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("TENJIN_API_KEY");
        int connects = logs("Tenjin").size();

        TenjinPlug plug = new TenjinPlug();
        plug.attachBaseContext(app);
        plug.onActivityCreate(activity, null);

        assertTrue(connects > 0);
        assertFalse(logs("Tenjin").size() > connects);
    }
}
