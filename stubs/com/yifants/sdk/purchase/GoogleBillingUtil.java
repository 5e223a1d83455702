/* Stand-in for the Fineboost billing library over Google Play Billing (billing that cannot run here): called members only. */
package com.yifants.sdk.purchase;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The store that the app's listeners hear from, each answer on the main looper. It answers unpaid:
 * it sells nothing, a purchase flow ends cancelled, and no subscription is owned, unless a test's own
 * putTestProduct puts a product in it; buying that one completes, is verified or not as the test
 * said, and a bought subscription is owned and valid for 30 days.
 */
public class GoogleBillingUtil {
    public interface OnStartSetupFinishedListener {
        void onSetupSuccess();

        void onSetupFail(int resultCode);

        void onSetupError();
    }

    public interface OnQueryFinishedListener {
        void onQuerySuccess(String skuType, List<SkuDetails> list);

        void onQueryFail(int resultCode, String skuType, List<SkuDetails> list);

        void onQueryError();
    }

    public interface OnQueryUnConsumeOrderListener {
        void onQueryUnConsumeSuccess(int resultCode, List<GooglePurchase> list);

        void onQueryUnConsumeFail(int resultCode, String errorMsg);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseCompleted(int resultCode, Purchase purchase);

        void onPurchasePending(int resultCode, Purchase purchase);

        void onPurchaseCanceled();

        void onPurchaseFailed(int resultCode);

        void onPurchaseError(String orderId);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeSuccess(String purchaseToken);

        void onConsumeFail(int resultCode, String errorMsg);

        void onRepeatConsume(String orderId);
    }

    public interface OnQueryHistoryQurchaseListener {
        void onPurchaseHistoryResponse(String skuType, int resultCode, List<Purchase> list);
    }

    public interface OnQueryPurchasesAsyncListener {
        void onQueryPurchasesAsyncCallback(String skuType, List<Purchase> list);
    }

    public interface OnQuerySubValidListener {
        void onQuerySubValidFinish(GooglePurchase googlePurchase);

        void onQuerySubValidFail(String sku, int resultCode, String errorMsg);
    }

    private static final String TAG = "BillingStandIn";
    private static final long SUB_PERIOD_MILLIS = 30L * 24 * 3600 * 1000;
    private static final GoogleBillingUtil instance = new GoogleBillingUtil();

    /** A product a test put in the store. */
    private static class Product {
        final String type;
        final SkuDetails details;
        final boolean verified;

        Product(String type, SkuDetails details, boolean verified) {
            this.type = type;
            this.details = details;
            this.verified = verified;
        }
    }

    private final Map<String, Product> products = new HashMap<>();
    private final Map<String, Purchase> ownedSubs = new HashMap<>();
    private final Map<String, Integer> orderStates = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int orderCount = 0;
    private boolean debugAble;
    private boolean autoConsume;
    private VerifyPurchaseUtil verifier;
    private String[] inAppSkus = new String[0];
    private String[] subsSkus = new String[0];
    private OnStartSetupFinishedListener setupListener;
    private OnQueryFinishedListener queryListener;
    private OnQueryUnConsumeOrderListener unConsumeListener;
    private OnPurchaseFinishedListener purchaseListener;
    private OnConsumeFinishedListener consumeListener;
    private OnQueryHistoryQurchaseListener historyListener;
    private OnQueryPurchasesAsyncListener purchasesAsyncListener;

    public static GoogleBillingUtil getInstance() {
        return instance;
    }

    /** Test hook: the store sells sku, of type "inapp" or "subs", at price; verified says whether its purchases pass verification. */
    public static void putTestProduct(String type, String sku, String price, boolean verified) throws JSONException {
        JSONObject json = new JSONObject().put("productId", sku).put("type", type).put("price", price)
                .put("price_currency_code", "USD").put("description", sku);
        instance.products.put(sku, new Product(type, new SkuDetails(json.toString()), verified));
    }

    public GoogleBillingUtil setDebugAble(boolean debugAble) {
        this.debugAble = debugAble;
        return this;
    }

    public GoogleBillingUtil setAutoVerifyPurchase(VerifyPurchaseUtil verifier) {
        this.verifier = verifier;
        return this;
    }

    public GoogleBillingUtil setInAppSKUS(String[] skus) {
        inAppSkus = skus;
        return this;
    }

    public GoogleBillingUtil setSubsSKUS(String[] skus) {
        subsSkus = skus;
        return this;
    }

    public GoogleBillingUtil setAutoConsumeAsync(boolean autoConsume) {
        this.autoConsume = autoConsume;
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener l) {
        setupListener = l;
        return this;
    }

    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener l) {
        queryListener = l;
        return this;
    }

    public GoogleBillingUtil setOnQueryUnConsumeOrderListener(OnQueryUnConsumeOrderListener l) {
        unConsumeListener = l;
        return this;
    }

    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener l) {
        purchaseListener = l;
        return this;
    }

    public GoogleBillingUtil setOnConsumeFinishedListener(OnConsumeFinishedListener l) {
        consumeListener = l;
        return this;
    }

    public GoogleBillingUtil setOnQueryHistoryQurchaseListener(OnQueryHistoryQurchaseListener l) {
        historyListener = l;
        return this;
    }

    public GoogleBillingUtil setOnQueryPurchasesAsyncListener(OnQueryPurchasesAsyncListener l) {
        purchasesAsyncListener = l;
        return this;
    }

    public GoogleBillingUtil build(Activity activity) {
        // Setup succeeds at once and ignores the activity, so onSetupFail and onSetupError never
        // come, though a real Google Play Billing connection can fail.
        main.post(() -> setupListener.onSetupSuccess());
        return this;
    }

    public void queryInventoryInApp() {
        query("inapp", inAppSkus);
    }

    public void queryInventorySubs() {
        query("subs", subsSkus);
    }

    private void query(final String type, String[] skus) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : skus) {
            Product product = products.get(sku);
            // Only SKUs from putTestProduct with the matching type are found; others drop silently
            // and onQueryFail never comes, unlike a Google Play lookup.
            if (product != null && product.type.equals(type)) {
                found.add(product.details);
            }
        }
        main.post(() -> queryListener.onQuerySuccess(type, found));
    }

    public void purchaseInApp(Activity activity, String sku) {
        purchase("inapp", sku);
    }

    public void purchaseSubs(Activity activity, String sku) {
        purchase("subs", sku);
    }

    private void purchase(final String type, final String sku) {
        final Product product = products.get(sku);
        if (product == null || !product.type.equals(type)) {
            main.post(() -> purchaseListener.onPurchaseCanceled());
            return;
        }
        // Order IDs come from a local counter, where Google Play issues them itself.
        final String orderId = "GPA.stand-in-" + (++orderCount);
        main.post(() -> {
            Purchase purchase;
            try {
                JSONObject json = new JSONObject().put("orderId", orderId).put("purchaseToken", "token-" + orderId)
                        .put("purchaseState", 1).put("productIds", new JSONArray().put(sku));
                // The signature is empty, where Google Play signs each purchase.
                purchase = new Purchase(json.toString(), "");
            } catch (JSONException e) {
                purchaseListener.onPurchaseError(orderId);
                return;
            }
            if (type.equals("subs")) {
                // Only subscriptions are kept as owned; bought in-app products are not, unlike
                // Google Play, which holds them until consumed, so nothing here is ever consumed.
                ownedSubs.put(sku, purchase);
            }
            purchaseListener.onPurchaseCompleted(0, purchase);
            if (verifier != null) {
                GooglePurchase verified = googlePurchase(sku, orderId, type.equals("subs"));
                // Verification follows only the test product's flag, at once, with no server call;
                // maxVerifyTime plays no part.
                if (product.verified) {
                    verifier.listener.onVerifyFinish(verified);
                } else {
                    verifier.listener.onVerifyError(1, verified);
                }
            }
        });
    }

    private GooglePurchase googlePurchase(String sku, String orderId, boolean subs) {
        // Expiry is 30 days from each call, so every validity check pushes it later, unlike Google
        // Play, where expiry follows the billing period rather than the query time.
        long expiry = subs ? System.currentTimeMillis() + SUB_PERIOD_MILLIS : 0;
        return new GooglePurchase(sku, orderId, expiry, subs);
    }

    public void queryPurchasesSubs() {
        final List<Purchase> owned = new ArrayList<>(ownedSubs.values());
        main.post(() -> purchasesAsyncListener.onQueryPurchasesAsyncCallback("subs", owned));
    }

    public void isValidSubscription(final String sku, String purchaseToken, final OnQuerySubValidListener listener) {
        final Purchase owned = ownedSubs.get(sku);
        main.post(() -> {
            if (owned != null && owned.getPurchaseToken().equals(purchaseToken)) {
                listener.onQuerySubValidFinish(googlePurchase(sku, owned.getOrderId(), true));
            } else {
                listener.onQuerySubValidFail(sku, 1, "no such subscription");
            }
        });
    }

    public void updateStatus(String orderId, int purchaseState) {
        orderStates.put(orderId, purchaseState);
        Log.d(TAG, "updateStatus " + orderId + ":" + purchaseState);
    }
}
