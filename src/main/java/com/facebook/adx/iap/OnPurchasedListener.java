/*
 * Narrower callback that IapHelper notifies on purchase success and billing error.
 */
package com.facebook.adx.iap;

import com.anjlab.android.iab.v3.TransactionDetails;

public interface OnPurchasedListener {
    void onProductPurchased(String skuId, TransactionDetails transactionDetails);

    void onBillingError(int errorCode, Throwable error);
}
