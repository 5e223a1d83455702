package com.lanmera.sdk.sdk.plugs;

import com.lanmera.sdk.sdk.pay.PayParams;
import com.lanmera.sdk.sdk.pay.PayResult;
import com.lanmera.sdk.sdk.pay.ProductInfo;
import com.lanmera.sdk.sdk.pay.XASdkPay;

import java.util.List;
import java.util.Map;

/**
 * A store registered with XASdkPay.addPayPlug; the game's pay calls go to it.
 */
public interface IPay {
    void pay(PayParams payParams, XASdkPay.PayCallback cb);

    /**
     * Synchronous read. The result is null when the product has no subscription status, as for a
     * one-time product.
     */
    PayResult getSubStatus(String productId);

    void reqSubStatus(XASdkPay.PayCallback cb);

    Map<String, PayResult> getAllSubStatus();

    void reqProductInfo(XASdkPay.PayCallback cb);

    List<ProductInfo> getProductInfo();
}
