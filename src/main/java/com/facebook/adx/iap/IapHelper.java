/*
 * Wraps the billing library's BillingProcessor in one shared helper that starts purchases and
 * subscriptions, keeps the ad-removal flag in AppConfig up to date and passes results on. init()
 * must run first: until it finds the library class and the billing service, bp stays null, and the
 * methods that check for null return early or answer false. The purchase callback sets the flag,
 * notifies the single registered OnPurchasedListener and reports through LogPurchaseEvent. Errors
 * take the same route without touching the flag. When billing finishes initializing, it either
 * hands control to the application or recomputes the flag from owned purchases.
 */
package com.facebook.adx.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.facebook.adx.commons.AppConfig;
import com.facebook.adx.commons.LogUtils;
import com.facebook.adx.commons.ToolUtils;

import java.util.Date;

public class IapHelper {

    private static final String TAG = "IapHelper";
    /**
     * Null until init() succeeds; the guarded methods treat null as billing being unavailable.
     */
    private BillingProcessor bp;
    private static IapHelper instance;
    private Context context;
    private OnPurchasedListener onPurchasedListener;
    private LogPurchaseEvent logPurchaseEvent;

    private IapHelper(Context context) {
        this.context = context.getApplicationContext();
        logPurchaseEvent = new LogPurchaseEvent(context);
    }

    /**
     * The first call's context is kept as the application context, and the context passed to later
     * calls is ignored.
     */
    public static IapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IapHelper(context);
        }
        return instance;
    }

    public void init() {
        //Not sure billingProcessor exist
        if (!ToolUtils.classExists(BillingProcessor.class.getName())) {
            return;
        }
        //Not sure google iap is available
        if (!BillingProcessor.isIabServiceAvailable(context)) {
            return;
        }
        bp = new BillingProcessor(context, null, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String s, TransactionDetails transactionDetails) {
                // The flag is set for any product bought through this handler, before the listener
                // runs, so listeners already see ads removed.
                AppConfig.getInstance(context).setRemoveAds(true);
                if (onPurchasedListener != null) {
                    onPurchasedListener.onProductPurchased(s, transactionDetails);
                }
                logPurchaseEvent.logPurchased(transactionDetails);
            }

            @Override
            public void onPurchaseHistoryRestored() {
                LogUtils.log("onPurchaseHistoryRestored");
            }

            @Override
            public void onBillingError(int errorCode, Throwable throwable) {
                if (onPurchasedListener != null)
                    onPurchasedListener.onBillingError(errorCode, throwable);
                logPurchaseEvent.logError(errorCode);
            }

            @Override
            public void onBillingInitialized() {
                // The stored context is the application context, so only an Application that
                // implements OnIapInitCompleted takes over; otherwise the flag is recomputed from
                // owned purchases.
                if (context instanceof OnIapInitCompleted) {
                    ((OnIapInitCompleted) context).onIapInitCompleted();
                } else {
                    checkPurchaseHistory();
                }
            }
        });
        bp.initialize();
    }

    private void checkPurchaseHistory() {
        try {
            // Owned purchases are reloaded first so that the checks below see the latest owned
            // items.
            bp.loadOwnedPurchasesFromGoogle();
            //IsPurchased or has a valid subscription (weekly pack lasts one week)
            boolean remove = bp.isPurchased(VipPack.LIFETIME.getSkuId(context)) ||
                    bp.isSubscribed(VipPack.MONTHLY.getSkuId(context)) ||
                    (bp.isPurchased(VipPack.WEEk.getSkuId(context)) && bp.getPurchaseTransactionDetails(VipPack.WEEk.getSkuId(context)).purchaseInfo.purchaseData.purchaseTime.getTime() + 604800000L > System.currentTimeMillis());
            // remove is true for a lifetime purchase, an active monthly subscription, or a weekly
            // purchase made less than 604800000 ms (7 × 24 × 3600 × 1000) ago; otherwise the flag
            // is cleared, so a week bought at time T stops removing ads at T plus one week.
            AppConfig.getInstance(context).setRemoveAds(remove);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only one listener is held: each call replaces the previous one, and passing null stops
     * notifications.
     */
    public void addOnBillingListener(OnPurchasedListener listener) {
        onPurchasedListener = listener;
    }

    public String getOrderId(String skuId) {
        if (bp == null) return null;
        return bp.getPurchaseTransactionDetails(skuId).purchaseInfo.purchaseData.orderId;
    }

    public Date getOrderTime(String skuId) {
        if (bp == null) return null;
        return bp.getPurchaseTransactionDetails(skuId).purchaseInfo.purchaseData.purchaseTime;
    }

    //Consumes the product first so that it can be bought again, then starts the purchase
    public void onPurchase(Activity activity, String skuId) {
        if (bp == null) return;
        bp.consumePurchase(skuId);
        bp.purchase(activity, skuId);
    }

    //Buy products that can be bought once
    public void onOneTimePurchase(Activity activity, String skuId) {
        if (bp == null) return;
        bp.purchase(activity, skuId);
    }

    public void onSubscription(Activity activity, String skuId) {
        if (bp == null) return;
        bp.subscribe(activity, skuId);
    }

    public void onAutoSubscription(Activity activity, String message) {
        // This id matches the sku of VipPack.MONTHLY.
        String sskuId = activity.getPackageName() + ".remove_ads";
        // When ads are already removed, no billing call is made and the listener receives null
        // transaction details, so listeners must accept null there.
        if (AppConfig.getInstance(activity).isRemoveAds()) {
            if (onPurchasedListener != null)
                onPurchasedListener.onProductPurchased(activity.getPackageName() + ".remove_ads", null);
            return;
        }
        if (bp == null) return;
        try {
            if (bp.isSubscribed(sskuId)) {
                AppConfig.getInstance(activity).setRemoveAds(true);
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            } else {
                bp.subscribe(activity, sskuId);
            }
        } catch (NullPointerException e) {
            bp.subscribe(activity, sskuId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAutoSubscription(Activity activity) {
        // Uses a fixed English message for the toast shown when an existing subscription is found.
        onAutoSubscription(activity, "You have removed the ad, you do not need to pay again.");
    }

    public SkuDetails getSubscriptionListingDetails(String id) {
        return bp.getSubscriptionListingDetails(id);
    }

    public boolean isSubscribed(String skuId) {
        // Returns false instead of throwing when billing never initialized.
        return bp != null && bp.isSubscribed(skuId);
    }

    public boolean isPurchase(String skuId) {
        return bp != null && bp.isPurchased(skuId);
    }

    public void updateSubscription(Activity activity, String oldSubscriptionSkuId, String newSubscriptionSkuId) {
        bp.updateSubscription(activity, oldSubscriptionSkuId, newSubscriptionSkuId);
    }

    public void loadOwnedPurchasesFromGoogle() {
        bp.loadOwnedPurchasesFromGoogle();
    }

    /**
     * Must be called from the activity's result callback so the library can finish a purchase or
     * subscription flow it started.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        bp.handleActivityResult(requestCode, resultCode, data);
    }

}
