package com.lanmera.sdk.sdk.pay;

/**
 * A product as the store describes it; type is 1 for one-time products and 2 for subscriptions.
 */
public class ProductInfo {
    public String id;
    /**
     * The price text as the store gives it, with its currency in priceCurrencyCode.
     */
    public String price;
    public String priceCurrencyCode;
    public int type;
    public String desc;
}
