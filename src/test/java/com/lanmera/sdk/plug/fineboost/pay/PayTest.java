/*
 * Exercises the store plug behind XASdkPay: unknown products, product info queries, purchases that
 * pass or fail verification, cancelled flows and subscription status requests. Before start,
 * GoogleBillingUtil.putTestProduct sets which products the billing library reports and whether
 * their purchases verify. In the tests below that add no such entry, a pay answers false.
 */
package com.lanmera.sdk.plug.fineboost.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.lanmera.sdk.Host;
import com.lanmera.sdk.example.ExampleActivity;
import com.lanmera.sdk.sdk.pay.PayParams;
import com.lanmera.sdk.sdk.pay.PayResult;
import com.lanmera.sdk.sdk.pay.ProductInfo;
import com.lanmera.sdk.sdk.pay.XASdkPay;
import com.yifants.sdk.purchase.GoogleBillingUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class PayTest extends Host {
    /** Records the answers a pay call gets. */
    private static class Paid implements XASdkPay.PayCallback {
        /**
         * The two lists run in parallel, so index i of both holds the i-th callback, and a size
         * above one means the callback fired more than once.
         */
        final List<Boolean> successes = new ArrayList<>();
        final List<PayResult> results = new ArrayList<>();

        @Override
        public void onResult(boolean success, PayResult result) {
            successes.add(success);
            results.add(result);
        }
    }

    private static Paid pay(String productId) {
        Paid paid = new Paid();
        XASdkPay.Inst().pay(new PayParams(productId), paid);
        return paid;
    }

    @Test
    public void payingForAConfiguredProductComesBackUnpaidFromTheStore() {
        start();

        Paid paid = pay("ex_coins_100");
        // A configured product is answered later, through the store flow, so the looper must
        // advance before the answer is checked.
        idle(100);

        assertEquals(List.of(false), paid.successes);
        assertEquals("ex_coins_100", paid.results.get(0).productId);
        assertNull(paid.results.get(0).orderId);
    }

    @Test
    public void payingForAnUnknownProductFailsWithAToast() {
        start();

        // No idle comes before the asserts, because an unknown product is answered during the pay
        // call itself, together with the toast.
        Paid paid = pay("ex_unknown");

        assertEquals(List.of(false), paid.successes);
        assertEquals("pay id not founded", ShadowToast.getTextOfLatestToast());
    }

    /** A second pay plug, set up as the SDK sets up its own; the game's pay calls reach it. */
    private static void newPayPlug(ExampleActivity activity) {
        FineboostPayPlug plug = new FineboostPayPlug();
        plug.onAppCreate(activity.getApplication());
        plug.onActivityCreate(activity, null);
    }

    @Test
    public void productInfoComesFromTheStoresQueries() throws Exception {
        GoogleBillingUtil.putTestProduct("inapp", "ex_coins_100", "$0.99", true);
        start();
        Paid ready = new Paid();

        XASdkPay.Inst().reqProductInfo(ready);

        // The answer is checked without idling, so the query for the test product finishes inside
        // reqProductInfo.
        assertEquals(List.of(true), ready.successes);
        ProductInfo info = XASdkPay.Inst().getProductInfo().get(0);
        assertEquals("ex_coins_100", info.id);
        assertEquals("$0.99", info.price);
        assertEquals(1, info.type);
    }

    @Test
    public void aNullCallbackWaitingForProductInfoIsPassedOver() {
        newPayPlug(start());
        Paid ready = new Paid();

        // A null callback queued ahead of a real one must not stop the real one from getting its
        // single answer.
        XASdkPay.Inst().reqProductInfo(null);
        XASdkPay.Inst().reqProductInfo(ready);
        idle(100);

        assertEquals(List.of(true), ready.successes);
    }

    @Test
    public void aPayInfoEntryMissingItsKeysLeavesTheOtherProductsPayable() throws Exception {
        GoogleBillingUtil.putTestProduct("subs", "ex_vip_month", "$4.99", true);
        ExampleActivity activity = start();
        Context app = RuntimeEnvironment.getApplication();
        // Rewrites the FINEBOOST_PAY_INFO manifest entry after start, so only the plug created
        // next reads it. One entry lacks type and one lacks sku_id. The third, a subscription,
        // must still be payable.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("FINEBOOST_PAY_INFO", "[{\"sku_id\":\"ex_gems\"},{\"type\":\"inapp\"},{\"type\":\"subs\",\"sku_id\":\"ex_vip_month\"}]");
        newPayPlug(activity);
        idle(100);

        Paid vip = pay("ex_vip_month");
        idle(100);

        assertEquals(List.of(true), vip.successes);
    }

    @Test
    public void verifiedPurchasesPayOneTimeProductsAndSubscriptions() throws Exception {
        GoogleBillingUtil.putTestProduct("inapp", "ex_coins_100", "$0.99", true);
        GoogleBillingUtil.putTestProduct("subs", "ex_vip_month", "$4.99", true);
        start();

        Paid coins = pay("ex_coins_100");
        Paid vip = pay("ex_vip_month");
        idle(100);

        assertEquals(List.of(true), coins.successes);
        // Verified purchases carry a Google Play style order id, which begins with GPA.
        assertTrue(coins.results.get(0).orderId.startsWith("GPA."));
        assertEquals(List.of(true), vip.successes);
        PayResult status = XASdkPay.Inst().getSubStatus("ex_vip_month");
        assertTrue(status.expireValid);
        assertEquals(vip.results.get(0).orderId, status.orderId);
        // Only the subscription gets a status entry, so the one-time product has none.
        assertNull(XASdkPay.Inst().getSubStatus("ex_coins_100"));
    }

    @Test
    public void aPurchaseThatFailsVerificationFailsItsOneTimePay() throws Exception {
        GoogleBillingUtil.putTestProduct("inapp", "ex_coins_100", "$0.99", false);
        start();

        Paid coins = pay("ex_coins_100");
        idle(100);

        assertEquals(List.of(false), coins.successes);
    }

    @Test
    public void aCancelledFlowFailsEveryPendingPay() {
        start();

        Paid coins = pay("ex_coins_100");
        Paid vip = pay("ex_vip_month");
        idle(100);

        // With no test products, each of the two pending pays gets exactly one false answer.
        assertEquals(List.of(false), coins.successes);
        assertEquals(List.of(false), vip.successes);
    }

    @Test
    public void subscriptionStatusIsQueriedOnceAndEachRequestAnsweredOnce() throws Exception {
        GoogleBillingUtil.putTestProduct("subs", "ex_vip_month", "$4.99", true);
        start();
        pay("ex_vip_month");
        idle(100);
        // The test relies on this clearing the plug's stored statuses, so that the requests below
        // start with no known subscription.
        XASdkPay.Inst().getAllSubStatus().clear();
        Paid first = new Paid();
        Paid second = new Paid();

        XASdkPay.Inst().reqSubStatus(first);
        XASdkPay.Inst().reqSubStatus(second);
        // Seven seconds of looper time lets the subscription query finish before both queued
        // answers are checked.
        idle(7000);

        assertEquals(List.of(true), first.successes);
        assertEquals(List.of(true), second.successes);
        assertTrue(XASdkPay.Inst().getSubStatus("ex_vip_month").expireValid);
        Paid later = new Paid();
        XASdkPay.Inst().reqSubStatus(later);
        // Once statuses are known, a later request is answered during the call, without any idle.
        assertEquals(List.of(true), later.successes);
        // The query-complete line is logged at most once, so the two queued requests shared one
        // store query.
        assertFalse(logs("XASdk-FineBoostPay").stream().filter(m -> m.equals("onQuerySubCompelete")).count() > 1);
    }
}
