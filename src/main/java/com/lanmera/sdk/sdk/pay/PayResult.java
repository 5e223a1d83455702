package com.lanmera.sdk.sdk.pay;

/**
 * The outcome of a pay, or a subscription's status; expireTime is in seconds.
 */
public class PayResult {
    public String productId;
    public String orderId;
    /**
     * In seconds, so multiply by 1000 before comparing it with System.currentTimeMillis.
     */
    public long expireTime;
    public boolean expireValid;

    public PayResult() {
    }

    public PayResult(String productId) {
        this.productId = productId;
    }
}
