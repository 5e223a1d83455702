/* Stand-in for the Fineboost billing library over Google Play Billing (billing that cannot run here): called members only. */
package com.yifants.sdk.purchase;

import android.app.Activity;

/**
 * Verifies completed purchases for GoogleBillingUtil; no verification server answers here, so a
 * purchase passes only where the store's test product says it does.
 */
public class VerifyPurchaseUtil {
    public interface OnVerifyPurchaseListener {
        void onVerifyFinish(GooglePurchase googlePurchase);

        void onVerifyError(int errorType, GooglePurchase googlePurchase);
    }

    private static final VerifyPurchaseUtil instance = new VerifyPurchaseUtil();
    OnVerifyPurchaseListener listener;
    private int maxVerifyTime;

    public static VerifyPurchaseUtil getInstance() {
        return instance;
    }

    public VerifyPurchaseUtil setMaxVerifyTime(int maxVerifyTime) {
        this.maxVerifyTime = maxVerifyTime;
        return this;
    }

    public VerifyPurchaseUtil setOnVerifyPurchaseListener(OnVerifyPurchaseListener listener) {
        this.listener = listener;
        return this;
    }

    public VerifyPurchaseUtil build(Activity activity) {
        return this;
    }
}
