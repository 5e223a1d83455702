/* Stand-in for the Fineboost billing library over Google Play Billing (billing that cannot run here): called members only. */
package com.yifants.sdk.purchase;

/**
 * A purchase as the verification server answers it.
 */
public class GooglePurchase {
    private final String productId;
    private final String orderId;
    private final long expiryTimeMillis;
    private final boolean validSub;

    GooglePurchase(String productId, String orderId, long expiryTimeMillis, boolean validSub) {
        this.productId = productId;
        this.orderId = orderId;
        this.expiryTimeMillis = expiryTimeMillis;
        this.validSub = validSub;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getExpiryTimeMillis() {
        return expiryTimeMillis;
    }

    public boolean isValidSub() {
        return validSub;
    }
}
