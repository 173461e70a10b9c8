/*
 * Stand-in for the Google Play Billing library (com.android.billingclient.api), which no registry
 * here serves; there is no store to pay in. Only the members the app calls exist, and the flow
 * takes the product id straight, as the library's first versions did. Every purchase answers
 * unpaid (BILLING_UNAVAILABLE) through the listener, on the main looper. Only a test's own call
 * of payForTest makes the next purchase answer paid.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class BillingClient {
    private static boolean payNext;
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: the next purchase is paid. */
    public static void payForTest() {
        payNext = true;
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final boolean paid = payNext;
        payNext = false;
        BillingResult result = new BillingResult(paid ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE);
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(result,
                paid ? Collections.singletonList(new Purchase(params.getSku())) : null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public interface BillingResponseCode {
        int OK = 0;
        int BILLING_UNAVAILABLE = 3;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
