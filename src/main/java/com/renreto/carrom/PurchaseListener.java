/*
 * Callback that receives an item's id once its purchase is reported.
 */
package com.renreto.carrom;

public interface PurchaseListener {
    void onPurchased(String sku);
}
