package com.lanmera.sdk.sdk.pay;

/**
 * What the game asks to buy.
 */
public class PayParams {
    /**
     * The store's product id, such as ex_coins_100 in the example game.
     */
    public String productId;

    public PayParams(String productId) {
        this.productId = productId;
    }
}
