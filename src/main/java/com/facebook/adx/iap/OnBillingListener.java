/*
 * Callback contract for the four billing handler events: purchase, history restore, error and
 * initialization.
 */
package com.facebook.adx.iap;

import com.anjlab.android.iab.v3.TransactionDetails;

public interface OnBillingListener {
    void onProductPurchased(String skuId, TransactionDetails transactionDetails);

    void onPurchaseHistoryRestored();

    void onBillingError(int errorCode, Throwable error);

    void onBillingInitialized();
}
