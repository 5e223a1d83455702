/*
 * One shared instance, reached through Inst, holds a single store plug; purchases, subscription
 * status and product info requests are forwarded to it, and its results and callbacks come
 * straight back to the game.
 */
package com.lanmera.sdk.sdk.pay;

import com.lanmera.sdk.sdk.plugs.IPay;

import java.util.List;
import java.util.Map;

/**
 * The game's pay entry; each call goes to the store plug that registered with addPayPlug.
 */
public class XASdkPay {
    public interface PayCallback {
        void onResult(boolean success, PayResult result);
    }

    private static final XASdkPay inst = new XASdkPay();

    public static XASdkPay Inst() {
        return inst;
    }

    /**
     * Only one plug is held, so each addPayPlug call replaces the previous one, and every call
     * below needs a plug to have been registered first.
     */
    private IPay payPlug;

    public void addPayPlug(IPay plug) {
        payPlug = plug;
    }

    public void pay(PayParams params, PayCallback cb) {
        payPlug.pay(params, cb);
    }

    public PayResult getSubStatus(String productId) {
        return payPlug.getSubStatus(productId);
    }

    public void reqSubStatus(PayCallback cb) {
        payPlug.reqSubStatus(cb);
    }

    public Map<String, PayResult> getAllSubStatus() {
        return payPlug.getAllSubStatus();
    }

    public void reqProductInfo(PayCallback cb) {
        payPlug.reqProductInfo(cb);
    }

    public List<ProductInfo> getProductInfo() {
        return payPlug.getProductInfo();
    }
}
