/*
 * Connects the SDK's pay interface to a billing helper. Product ids and types come from the
 * FINEBOOST_PAY_INFO meta parameter in onAppCreate. On the first activity creation the helper is
 * built, product details are queried, and an IPay is registered with XASdkPay to route purchases
 * and status requests here. Each pay callback waits in payCbMap until a verify, purchase or
 * failure event answers it, and is then removed. Product-info and subscription-status requests are
 * queued while queries run, and all are released together once the loaded or queried flags are
 * set. onAppCreate must run before onActivityCreate, because the id arrays it fills are handed to
 * the helper builder.
 */
package com.lanmera.sdk.plug.fineboost.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.pay.PayParams;
import com.lanmera.sdk.sdk.pay.PayResult;
import com.lanmera.sdk.sdk.pay.ProductInfo;
import com.lanmera.sdk.sdk.pay.XASdkPay;
import com.lanmera.sdk.sdk.plugs.IPay;
import com.lanmera.sdk.sdk.plugs.IPlug;
import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.yifants.sdk.purchase.GooglePurchase;
import com.yifants.sdk.purchase.VerifyPurchaseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener for every callback of both helpers in onActivityCreate. The
 * fields below are shared state between those callbacks and the IPay wrapper.
 */
public class FineboostPayPlug implements IPlug, VerifyPurchaseUtil.OnVerifyPurchaseListener, GoogleBillingUtil.OnStartSetupFinishedListener, GoogleBillingUtil.OnQueryFinishedListener, GoogleBillingUtil.OnQueryUnConsumeOrderListener, GoogleBillingUtil.OnPurchaseFinishedListener, GoogleBillingUtil.OnConsumeFinishedListener, GoogleBillingUtil.OnQueryHistoryQurchaseListener, GoogleBillingUtil.OnQueryPurchasesAsyncListener {
    private final String TAG = "XASdk-FineBoostPay";
    private static final String SKU_INAPP = "inapp";
    private static final String SKU_SUBS = "subs";
    private boolean isInit;
    boolean debugAble = true;
    private VerifyPurchaseUtil verifyPurchaseUtil = null;
    private GoogleBillingUtil googleBillingUtil = null;

    /**
     * Maps a sku id to its type. Filled from the meta config and extended with each product a
     * successful detail query returns; startPay accepts only ids found here.
     */
    private Map<String, SKU> productMap = new HashMap<>();
    /**
     * Holds one pending callback per product id. A second startPay for the same id replaces the
     * earlier callback, which is then never answered.
     */
    private Map<String, XASdkPay.PayCallback> payCbMap = new HashMap<>();
    /**
     * Subscription status by id, filled by onVerifyFinish and by the validity checks after a
     * purchase query.
     */
    private Map<String, PayResult> subInfos = new HashMap<>();
    private List<XASdkPay.PayCallback> reqSubCbList = new ArrayList<>();
    /**
     * Both arrays are built in onAppCreate and stay null until it runs.
     */
    private String[] subsIdList;
    private String[] inappIdList;
    private List<XASdkPay.PayCallback> reqProductInfoList = new ArrayList<>();
    /**
     * Set to true up front when no ids of that kind are configured, so reqProductInfo does not
     * wait on an empty type.
     */
    private boolean inappProductInfoLoaded = false;
    private boolean subProductInfoLoaded = false;

    private List<ProductInfo> productInfoList = new ArrayList<>();
    /**
     * Once isSubQueryed is set, later status requests are answered at once and no new query is
     * started.
     */
    private boolean isSubQuerying = false;
    private boolean isSubQueryed = false;

    @Override
    public void attachBaseContext(Context context) {

    }

    @Override
    public void onAppCreate(Application context) {
        String jsonInfos = XASdk.Inst().getMetaParams().getString("FINEBOOST_PAY_INFO");
        JSONArray listJson = null;
        try {
            // Invalid JSON falls back to an empty array, which leaves no products configured and
            // both loaded flags set.
            listJson = new JSONArray(jsonInfos);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            listJson = new JSONArray();
        }
        try {
            List<String> subs = new ArrayList<>();
            List<String> inapp = new ArrayList<>();
            int size = listJson.length();
            for (int i = 0; i < size; i++) {
                JSONObject o = listJson.getJSONObject(i);
                // An entry without sku_id is skipped; one without type is a one-time product.
                String type = o.optString("type");
                String skuId = o.optString("sku_id", null);
                if (skuId == null) {
                    continue;
                }
                // type is never null because optString returns "" when the key is absent. Only
                // "subs" maps to SUBS. For example, {"sku_id":"a","type":"x"} becomes a payable
                // one-time product, but it lands in neither id list, so its details are never
                // queried.
                int skuType = SKU_SUBS.compareTo(type) == 0 ? SKU.SUBS : SKU.ONE_TIME;
                productMap.put(skuId, new SKU(skuId, skuType));
                if (SKU_SUBS.equals(type)) {
                    subs.add(skuId);
                } else if (SKU_INAPP.equals(type)) {
                    inapp.add(skuId);
                }
            }
            // The arrays are presized so toArray fills them in place; both keep the config order.
            subsIdList = new String[subs.size()];
            inappIdList = new String[inapp.size()];
            subsIdList = subs.toArray(subsIdList);
            inappIdList = inapp.toArray(inappIdList);

            if (subs.size() == 0) {
                subProductInfoLoaded = true;
            }

            if (inapp.size() == 0) {
                inappProductInfoLoaded = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle bundle) {
        // Setup runs only on the first activity creation; recreated activities reuse the same
        // helpers.
        if (isInit) {
            return;
        }
        isInit = true;
        verifyPurchaseUtil = VerifyPurchaseUtil.getInstance().setMaxVerifyTime(15).setOnVerifyPurchaseListener(this).build(activity);
        googleBillingUtil = GoogleBillingUtil.getInstance()
                .setDebugAble(false)
                .setAutoVerifyPurchase(verifyPurchaseUtil)
                .setInAppSKUS(inappIdList)
                .setSubsSKUS(subsIdList)
                .setAutoConsumeAsync(true)
                .setOnStartSetupFinishedListener(this)
                .setOnQueryFinishedListener(this)
                .setOnQueryUnConsumeOrderListener(this)
                .setOnPurchaseFinishedListener(this)
                .setOnConsumeFinishedListener(this)
                .setOnQueryHistoryQurchaseListener(this)
                .setOnQueryPurchasesAsyncListener(this)
                .build(activity);
        // Detail queries start immediately. Results arrive in onQuerySuccess, and failures are
        // retried from onQueryFail.
        googleBillingUtil.queryInventoryInApp();
        googleBillingUtil.queryInventorySubs();


        XASdkPay.Inst().addPayPlug(new IPay() {
            @Override
            public void pay(PayParams payParams, XASdkPay.PayCallback cb) {
                startPay(payParams, cb);
            }

            @Override
            public PayResult getSubStatus(String productId) {
                // Returns null for unknown ids, for one-time ids, and for subscriptions with no
                // status recorded yet.
                SKU sku = productMap.get(productId);
                if (sku != null && sku.skuType == SKU.SUBS) {
                    return subInfos.get(productId);
                }
                return null;
            }

            @Override
            public void reqSubStatus(XASdkPay.PayCallback cb) {
                doReqSubStatus(cb);
            }

            @Override
            public Map<String, PayResult> getAllSubStatus() {
                // Returns the live map itself, so callers see later updates.
                return subInfos;
            }

            @Override
            public void reqProductInfo(XASdkPay.PayCallback cb) {
                // Answers at once with (true, null) when both kinds are loaded. Otherwise the
                // callback is queued until onQuerySuccess sees both flags set; a null callback is
                // dropped.
                if (inappProductInfoLoaded && subProductInfoLoaded) {
                    if (cb != null) {
                        cb.onResult(true, null);
                    }
                } else if (cb != null) {
                    reqProductInfoList.add(cb);
                }
            }

            @Override
            public List<ProductInfo> getProductInfo() {
                return productInfoList;
            }
        });
    }

    /**
     * Unknown ids fail immediately with a toast. Known ids store the callback and start the
     * purchase flow on the SDK's current activity; the outcome comes later through the verify or
     * purchase callbacks.
     */
    private void startPay(PayParams params, XASdkPay.PayCallback cb) {
        String productId = params.productId;
        SKU sku = productMap.get(productId);
        if (sku == null) {
            Toast.makeText(XASdk.Inst().getContext(), "pay id not founded", Toast.LENGTH_LONG).show();
            cb.onResult(false, new PayResult(productId));
            return;
        }
        payCbMap.put(productId, cb);

        Log.d(TAG, "pay: " + productId + ":" + sku.skuType);
        if (sku.skuType == SKU.SUBS) {
            googleBillingUtil.purchaseSubs(XASdk.Inst().getActivity(), sku.skuId);
        } else {
            googleBillingUtil.purchaseInApp(XASdk.Inst().getActivity(), sku.skuId);
        }
    }

    /**
     * Only the first caller starts queryPurchasesSubs. Callers arriving while it runs just queue,
     * and onQuerySubCompelete answers all of them.
     */
    private void doReqSubStatus(XASdkPay.PayCallback cb) {
        if (isSubQueryed) {
            cb.onResult(true, null);
            return;
        }
        reqSubCbList.add(cb);
        if (!isSubQuerying) {
            isSubQuerying = true;
            googleBillingUtil.queryPurchasesSubs();
        }
    }

    /**
     * The expiry is converted from milliseconds to seconds by integer division: 5500 ms becomes 5.
     */
    private PayResult makePayResult(String sku, GooglePurchase purchase) {
        PayResult payResult = new PayResult();
        payResult.orderId = purchase.getOrderId();
        payResult.expireTime = purchase.getExpiryTimeMillis() / 1000;
        payResult.productId = sku;
        payResult.expireValid = purchase.isValidSub();
        return payResult;
    }

    /**
     * Does nothing when no callback is pending for the id. A failure result carries only
     * productId, even when an order id is passed. Removing the callback after the call gives each
     * pay request a single answer.
     */
    private void doPayCallback(String sku, boolean sucess, String orderId) {
        XASdkPay.PayCallback cb = payCbMap.get(sku);
        if (cb == null) {
            return;
        }
        PayResult res = new PayResult();
        res.productId = sku;
        if (sucess) {
            res.orderId = orderId;
        }
        cb.onResult(sucess, res);
        payCbMap.remove(sku);
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityRestart() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityDestory() {

    }

    @Override
    public String getName() {
        return "fineboost_pay";
    }

    @Override
    public Object plugCall(String method, Object... params) {
        return null;
    }

    @Override
    public void onQuerySuccess(String skuType, List<SkuDetails> skuDetailsList) {
        // An unrecognised skuType sets no loaded flag and records its products as one-time. Each
        // detail also overwrites the productMap entry with the type of the query that returned it.
        Log.d(TAG, "onQuerySuccess:" + skuType + ":" + skuDetailsList.size());
        int productType = SKU.ONE_TIME;
        if (SKU_INAPP.equals(skuType)) {
            inappProductInfoLoaded = true;
            productType = SKU.ONE_TIME;
        } else if (SKU_SUBS.equals(skuType)) {
            productType = SKU.SUBS;
            subProductInfoLoaded = true;
        }
        for (SkuDetails sku : skuDetailsList) {
            ProductInfo pi = new ProductInfo();
            pi.id = sku.getSku();
            pi.price = sku.getPrice();
            pi.priceCurrencyCode = sku.getPriceCurrencyCode();
            pi.type = productType;
            pi.desc = sku.getDescription();
            productInfoList.add(pi);
            productMap.put(pi.id, new SKU(pi.id, productType));
        }

        // Releases every queued product-info request only once both kinds have loaded.
        if (inappProductInfoLoaded && subProductInfoLoaded) {
            for (XASdkPay.PayCallback pcb : reqProductInfoList) {
                pcb.onResult(true, null);
            }
            reqProductInfoList.clear();
        }
    }

    @Override
    public void onQueryFail(int resultCode, String skuType, List<SkuDetails> skuDetailsList) {
        // The retry targets the same kind of product; any type other than "subs" is retried as
        // in-app.
        int finalType = SKU.ONE_TIME;
        if (!SKU_INAPP.equals(skuType)) {
            if (SKU_SUBS.equals(skuType)) {
                finalType = SKU.SUBS;
            }
        }
        final  int fType = finalType;
        XASdk.Inst().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Handler is created inside the UI-thread runnable so it binds to the main
                // looper. The retry then fires there after 3000 ms.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (fType == SKU.ONE_TIME) {
                            googleBillingUtil.queryInventoryInApp();
                        } else if (fType == SKU.SUBS) {
                            googleBillingUtil.queryInventorySubs();
                        }
                    }
                }, 3000);
            }
        });
    }

    @Override
    public void onQueryError() {

    }

    @Override
    public void onQueryUnConsumeSuccess(int resultCode, List<GooglePurchase> googlePurchaseList) {

    }

    @Override
    public void onQueryUnConsumeFail(int resultCode, String errorMsg) {

    }

    @Override
    public void onPurchaseHistoryResponse(String skuType, int resultCode, List<Purchase> purchases) {
    }

    @Override
    public void onQueryPurchasesAsyncCallback(String sku, List<Purchase> purchaseList) {
        // Only subscription purchase queries feed sub status. With no purchases, pending requests
        // are completed at once.
        if (!SKU_SUBS.equals(sku)) {
            return;
        }
        if (purchaseList == null || purchaseList.size() == 0) {
            onQuerySubCompelete();
            return;
        }

        // Maps each sku to its purchase; a later purchase listing the same sku overwrites the
        // earlier one.
        Map<String, Purchase> querys = new HashMap<>();
        for (Purchase purchase : purchaseList) {
            List<String> skus = purchase.getSkus();
            for (String skuR : skus) {
                querys.put(skuR, purchase);
            }
        }
        // The copy tracks checks still outstanding. Each finish or fail removes its id, and the
        // removal that empties the map completes the query. Ids absent from productMap are skipped
        // but stay in the copy, so completion then comes from the delayed fallback.
        final Map<String, Purchase> querysFinal = new HashMap<>();
        querysFinal.putAll(querys);
        Set<String> skuSets = querys.keySet();
        for (String skuR : skuSets) {
            Purchase purchase = querys.get(skuR);
            final String skuId = skuR;
            SKU sku1 = productMap.get(skuR);
            if (sku1 == null) {
                continue;
            }
            googleBillingUtil.isValidSubscription(skuId, purchase.getPurchaseToken(), new GoogleBillingUtil.OnQuerySubValidListener() {
                @Override
                public void onQuerySubValidFinish(GooglePurchase googlePurchase) {
                    // Only successful checks record status; a failed check just counts as done.
                    subInfos.put(skuId, makePayResult(skuId, googlePurchase));
                    querysFinal.remove(skuId);
                    if (querysFinal.isEmpty()) {
                        onQuerySubCompelete();
                    }
                }

                @Override
                public void onQuerySubValidFail(String failedSku, int resultCode, String errorMsg) {
                    querysFinal.remove(skuId);
                    if (querysFinal.isEmpty()) {
                        onQuerySubCompelete();
                    }
                }
            });
        }

        // Fallback so pending sub status requests complete even if some checks never answer
        XASdk.Inst().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        onQuerySubCompelete();
                    }
                }, 6000);
            }
        });
    }

    /**
     * The flag makes this idempotent, so the fallback and the last validity check can both call
     * it. Callers receive (true, null) and read status through getSubStatus or getAllSubStatus.
     */
    private void onQuerySubCompelete() {
        if (isSubQueryed) {
            return;
        }
        Log.d(TAG, "onQuerySubCompelete");
        isSubQueryed = true;
        for (XASdkPay.PayCallback cb : reqSubCbList) {
            cb.onResult(true, null);
        }
        reqSubCbList.clear();
    }

    @Override
    public void onSetupSuccess() {
        Log.d(TAG, "onSetupSuccess");
    }

    @Override
    public void onSetupFail(int resultCode) {
        Log.e(TAG, "onSetupFail:" + resultCode);
    }

    @Override
    public void onSetupError() {
        Log.e(TAG, "onSetupError");
    }

    /**
     * Ids listed in subsIdList store their status and succeed. Any other id succeeds only if
     * productMap marks it one-time, and ids not in productMap are ignored.
     */
    @Override
    public void onVerifyFinish(GooglePurchase googlePurchase) {
        Log.e(TAG, "onVerifyFinish:" + googlePurchase.getProductId());
        String sku = googlePurchase.getProductId();
        SKU skuV = productMap.get(sku);
        if (skuV == null) {
            return;
        }
        boolean find = false;
        String[] tempSubsIdList = subsIdList;
        for (String s : tempSubsIdList) {
            if (s.equals(sku)) {
                find = true;
                break;
            }
        }
        if (find) {
            subInfos.put(sku, makePayResult(sku, googlePurchase));
            doPayCallback(sku, true, googlePurchase.getOrderId());
        } else if (skuV.skuType == SKU.ONE_TIME) {
            doPayCallback(sku, true, googlePurchase.getOrderId());
        }

    }

    /**
     * Only one-time products are failed here; subscription callbacks are not answered by a verify
     * error.
     */
    @Override
    public void onVerifyError(int errorType, GooglePurchase googlePurchase) {
        Log.e(TAG, "onVerifyError");
        if (googlePurchase == null) {
            return;
        }
        String sku = googlePurchase.getProductId();
        SKU skuV = productMap.get(sku);
        if (skuV != null && skuV.skuType == SKU.ONE_TIME) {
            doPayCallback(sku, false, null);
        }
    }

    @Override
    public void onConsumeSuccess(String s) {

    }

    @Override
    public void onConsumeFail(int resultCode, String errorMsg) {

    }

    @Override
    public void onRepeatConsume(String orderId) {

    }

    /**
     * The helper's status record is updated for every completed purchase. A result code other than
     * 0 fails the one-time products listed; with 0 nothing is answered here, leaving success to
     * onVerifyFinish.
     */
    @Override
    public void onPurchaseCompleted(int resultCode, Purchase purchase) {
        Log.e(TAG, "onPurchaseCompleted:" + resultCode);
        GoogleBillingUtil.getInstance().updateStatus(purchase.getOrderId(), purchase.getPurchaseState());
        List<String> skus = purchase.getSkus();
        for (String sku : skus) {
            SKU skuV = productMap.get(sku);
            if (skuV == null) {
                continue;
            }
            if (skuV.skuType == SKU.ONE_TIME && resultCode != 0) {
                doPayCallback(sku, false, purchase.getOrderId());
            }
        }
    }

    @Override
    public void onPurchasePending(int resultCode, Purchase purchase) {
        Log.e(TAG, "onPurchasePending");
    }

    /**
     * The keys are copied first because doPayCallback removes entries from payCbMap, which would
     * break iteration over the live key set. Every pending callback is failed, not only the one
     * for the cancelled product.
     */
    @Override
    public void onPurchaseCanceled() {
        Log.e(TAG, "onPurchaseCanceled");
        List<String> keys = new ArrayList<>(payCbMap.keySet());
        for (String key : keys) {
            doPayCallback(key, false, null);
        }
    }

    @Override
    public void onPurchaseFailed(int resultCode) {
        Log.e(TAG, "onPurchaseFailed:" + resultCode);
        // Same snapshot-then-fail pattern as onPurchaseCanceled.
        List<String> keys = new ArrayList<>(payCbMap.keySet());
        for (String key : keys) {
            doPayCallback(key, false, null);
        }
    }

    @Override
    public void onPurchaseError(String orderId) {
        Log.e(TAG, "onPurchaseError:" + orderId);
        // Same snapshot-then-fail pattern; the order id is only logged.
        List<String> keys = new ArrayList<>(payCbMap.keySet());
        for (String key : keys) {
            doPayCallback(key, false, null);
        }
    }

    /**
     * Type codes 1 (one-time) and 2 (subscription); the same values are stored in
     * ProductInfo.type.
     */
    private class SKU {
        public static final int SUBS = 2;
        public static final int ONE_TIME = 1;
        String skuId;
        int skuType;

        public SKU(String skuId, int skuType) {
            this.skuId = skuId;
            this.skuType = skuType;
        }
    }
}
