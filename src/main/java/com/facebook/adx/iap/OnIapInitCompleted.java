package com.facebook.adx.iap;

/**
 * Implemented by an Application that checks the purchases itself once billing is ready; otherwise
 * IapHelper checks the purchase history.
 */
public interface OnIapInitCompleted {
    /**
     * Called once billing is ready, in place of IapHelper's own purchase-history check.
     */
    void onIapInitCompleted();
}
