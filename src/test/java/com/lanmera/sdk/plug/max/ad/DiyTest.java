/*
 * Tests the DIY native ad. The game places it with diyXAxis, diyYAxis, diyWidth and diyHeight, set
 * through setAdEventParams before show, and without them the show fails.
 */
package com.lanmera.sdk.plug.max.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.FrameLayout;

import com.lanmera.sdk.Host;
import com.lanmera.sdk.example.ExampleActivity;
import com.lanmera.sdk.sdk.ad.AdInst;
import com.lanmera.sdk.sdk.ad.XASdkAD;

import org.json.JSONObject;
import org.junit.Test;

public class DiyTest extends Host {
    @Test
    public void diyAdShowsAtTheGamesPlaceAndSizeThenHides() throws Exception {
        ExampleActivity activity = start();
        Answers answers = new Answers();
        XASdkAD.Inst().setAdEventParams(AdInst.AdType.AdTypeDIY, new JSONObject()
                .put("diyType", 0).put("diyXAxis", 40).put("diyYAxis", 600).put("diyWidth", 400).put("diyHeight", 300));

        XASdkAD.Inst().show(AdInst.AdType.AdTypeDIY, answers);

        View title = activity.findViewById(R.id.xa_native_title);
        // With diyType 0 the title is hidden and the icon is shown.
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.xa_ad_icon).getVisibility());
        View root = (View) title.getParent();
        // Walks up to the view whose FrameLayout params carry the requested width of 400, which is
        // where the placement is applied.
        while (!(root.getLayoutParams() instanceof FrameLayout.LayoutParams) || root.getLayoutParams().width != 400) {
            root = (View) root.getParent();
        }
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) root.getLayoutParams();
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        assertEquals(40, place.leftMargin);
        assertEquals(screenHeight - 600, place.topMargin);
        assertEquals(300, place.height);

        XASdkAD.Inst().hide(AdInst.AdType.AdTypeDIY);
        assertNull(activity.findViewById(R.id.xa_native_title));
        assertEquals(1, answers.results.size());
    }

    @Test
    public void aDiyAdWithoutItsPlaceFailsToShowAndHidingItIsHarmless() {
        start();
        Answers answers = new Answers();

        // With no place given, show answers with one onError and no result, and the hide that
        // follows must not throw.
        XASdkAD.Inst().show(AdInst.AdType.AdTypeDIY, answers);
        XASdkAD.Inst().hide(AdInst.AdType.AdTypeDIY);

        assertEquals(1, answers.errors);
        assertEquals(0, answers.results.size());
    }
}
