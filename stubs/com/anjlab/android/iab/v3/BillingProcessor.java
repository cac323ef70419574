/*
 * Stand-in for the anjlab in-app billing library (com.anjlab.android.iab.v3), which talks to the
 * Play Store: the store cannot be had here. It answers unpaid: nothing is owned, a checkout ends
 * as one left unpaid (onBillingError), and only a test's own call to recordTestPurchase records a
 * purchase. Only the members the app calls.
 */
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BillingProcessor {

    private static final String TAG = "BillingProcessor";
    /** The code the store gives a checkout the user leaves without paying. */
    private static final int RESULT_USER_CANCELED = 1;

    private static BillingProcessor sLast;

    private final IBillingHandler mHandler;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Map<String, TransactionDetails> mOwned = new HashMap<>();

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        mHandler = handler;
    }

    /**
     * This is always true in this stub, with no check for the store's billing service, unlike the
     * library.
     */
    public static boolean isIabServiceAvailable(Context context) {
        return true;
    }

    public void initialize() {
        sLast = this;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mHandler.onBillingInitialized();
            }
        });
    }

    /**
     * For tests only (nothing in the app calls it): records a paid purchase of productId with the
     * processor initialized last and reports it to its handler, as a finished checkout would.
     */
    public static void recordTestPurchase(String productId) {
        TransactionDetails details = new TransactionDetails(productId, UUID.randomUUID().toString(), new Date());
        sLast.mOwned.put(productId, details);
        sLast.mHandler.onProductPurchased(productId, details);
    }

    /**
     * The library asks the store here. This stub asks nothing and always returns true, so the only
     * purchases owned are those from recordTestPurchase.
     */
    public boolean loadOwnedPurchasesFromGoogle() {
        return true;
    }

    public boolean isPurchased(String productId) {
        return mOwned.containsKey(productId);
    }

    public boolean isSubscribed(String productId) {
        return mOwned.containsKey(productId);
    }

    public TransactionDetails getPurchaseTransactionDetails(String productId) {
        return mOwned.get(productId);
    }

    public boolean consumePurchase(String productId) {
        return mOwned.remove(productId) != null;
    }

    public boolean purchase(Activity activity, String productId) {
        return checkout(productId);
    }

    public boolean subscribe(Activity activity, String productId) {
        return checkout(productId);
    }

    public boolean updateSubscription(Activity activity, String oldProductId, String productId) {
        return checkout(productId);
    }

    /** The store lists no products here. */
    public SkuDetails getSubscriptionListingDetails(String productId) {
        return null;
    }

    /** No checkout is opened, so no activity result is the processor's own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private boolean checkout(String productId) {
        Log.d(TAG, "checkout " + productId + ": no store here, left unpaid");
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mHandler.onBillingError(RESULT_USER_CANCELED, null);
            }
        });
        return true;
    }
}
