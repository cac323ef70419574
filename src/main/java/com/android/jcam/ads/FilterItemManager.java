/*
 * Abstract base that tracks a user's point balance and gates offer-wall display and item purchases
 * behind an optional runtime permission. The constructor loads the cached remaining and bonus
 * points from AppSettings, then asks the subclass for a permission set; if one is returned, a
 * PermissionManager is created with this object as its result listener. init() calls connect()
 * when no permission is needed or it is already held, otherwise it records that a connection is
 * pending so a later grant retries init. The public entry points decide from that state whether to
 * call the subclass's underscore-prefixed hooks or defer them. Static helpers keep a
 * filter-to-item purchase map in AppSettings.
 */
package com.android.jcam.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.camera2.R;
import com.android.jcam.AppSettings;
import com.android.jcam.PermissionManager;

import java.util.HashMap;

public abstract class FilterItemManager implements PermissionManager.PermissionResultListener {
    /**
     * Item id 0 counts as owned by every filter; isPerchasedItem returns true for it without
     * reading storage.
     */
    public static int DEFAULT_ITEM_COIN = 0;
    public static int DEFAULT_ITEM_ID = 0;
    public static final String POINT_UNIT = "\ucf00\uc775";
    /**
     * Request codes handed to checkRequiredPermissions and compared in onRequestPermissionResult
     * to pick which action resumes after a grant.
     */
    private static int REQUEST_CODE_OPEN_OFFERWALL = 1000;
    private static int REQUEST_CODE_PURCHASE_ITEM = 1001;
    private static final String TAG = "FilterItemManager";
    protected static boolean DEBUG_SHOW_LOG = true;
    protected static boolean TEST_MODE = false;
    protected Activity mActivity;
    private PermissionManager mPermissionManager;
    protected ProgressDialog mProgressDialog;
    /**
     * Starts true, so getUserPoint answers from the cache until init has actually connected.
     */
    private boolean needToConnect = true;
    /**
     * Seeded from AppSettings and may hold AppSettings.UNKNOWN_USER_POINT, which getUserPoint
     * reports as an error while unconnected.
     */
    protected int mRemainingPoint = 0;
    protected int mBonusPoint = 0;

    public interface OnPurchaseItemListener {
        void OnError(String str, String str2, int i, int i2);

        void OnNotEnoughPoint(String str, String str2, int i);

        void OnSuccess(String str, String str2, int i, int i2, String str3);
    }

    public interface OnUserPointListener {
        void OnError(String str, int i);

        void OnSuccess(String str, int i, String str2);
    }

    protected abstract void _getUserPoint(OnUserPointListener onUserPointListener);

    protected abstract void _openOfferWall();

    protected abstract void _purchaseItem(int i, int i2, int i3, int i4, OnPurchaseItemListener onPurchaseItemListener);

    protected abstract void connect();

    protected abstract PermissionManager.RequestPermission getRequestPermission();

    protected abstract int getRequestPermissionMessage();

    protected FilterItemManager(Activity act) {
        this.mActivity = act;
        this.mRemainingPoint = AppSettings.readUserPoint(this.mActivity);
        this.mBonusPoint = AppSettings.readBonusUserPoint(this.mActivity);
        // getRequestPermission is called here, from the base constructor, so a subclass override
        // runs before the subclass constructor body and must not depend on subclass fields.
        initPermissionManager();
    }

    public void init() {
        debugLog(TAG, "init");
        // A null mPermissionManager means the subclass needs no permission, so connecting proceeds
        // at once.
        if (this.mPermissionManager == null || this.mPermissionManager.checkSelfPermission()) {
            connect();
            this.needToConnect = false;
            return;
        }
        // init does not request the permission itself; connection stays pending until
        // onRequestPermissionResult reports a grant and calls init again.
        this.needToConnect = true;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void openOfferWall() {
        debugLog(TAG, "openOfferWall");
        if (this.mPermissionManager == null) {
            _openOfferWall();
        } else {
            // With a permission manager present, the offer wall is opened from
            // onRequestPermissionResult once this request code is reported as granted.
            this.mPermissionManager.checkRequiredPermissions(REQUEST_CODE_OPEN_OFFERWALL);
        }
    }

    public void getUserPoint(OnUserPointListener listener) {
        debugLog(TAG, "getUserPoint");
        // Until connected, the subclass is not called: a cached balance of 120 yields
        // OnSuccess("", 120, ""), while the unknown sentinel yields OnError with that sentinel.
        if (this.needToConnect) {
            debugLog(TAG, "need to connect");
            if (this.mRemainingPoint != AppSettings.UNKNOWN_USER_POINT) {
                debugLog(TAG, "local remainig point = " + this.mRemainingPoint);
                if (listener != null) {
                    listener.OnSuccess("", this.mRemainingPoint, "");
                    return;
                }
                return;
            }
            if (listener != null) {
                listener.OnError("", this.mRemainingPoint);
            }
            return;
        }
        _getUserPoint(listener);
    }

    public void purchaseItem(int ftId, int itId, int usePoint, int itType, OnPurchaseItemListener listener) {
        debugLog(TAG, "purchaseItem");
        // Unlike openOfferWall, a purchase goes straight to the subclass when the permission is
        // already held.
        if (this.mPermissionManager == null || this.mPermissionManager.checkSelfPermission()) {
            _purchaseItem(ftId, itId, usePoint, itType, listener);
        } else {
            this.mPermissionManager.checkRequiredPermissions(REQUEST_CODE_PURCHASE_ITEM);
        }
    }

    private void initPermissionManager() {
        PermissionManager.RequestPermission perms = getRequestPermission();
        if (perms != null) {
            this.mPermissionManager = new PermissionManager(this.mActivity, perms, this);
            this.mPermissionManager.needRationaleMessage(getRequestPermissionMessage());
        }
    }

    @Override
    public void onRequestPermissionResult(int request, PermissionManager.RequestPermission permissionsName, boolean isGranted) {
        debugLog(TAG, "onRequestPermissionResult, requestCode(" + request + "), isGranted(" + isGranted + ")");
        if (isGranted) {
            // The pending connection is completed before resuming the action, so the hook runs
            // against a connected session.
            if (this.needToConnect) {
                init();
            }
            if (request == REQUEST_CODE_OPEN_OFFERWALL) {
                _openOfferWall();
            } else if (request == REQUEST_CODE_PURCHASE_ITEM) {
            }
        }
    }

    /**
     * Posted to the UI thread so it can be called from background callbacks; showing creates an
     * indeterminate, cancelable dialog only when none is visible, which prevents stacked dialogs,
     * and hiding dismisses the last one created.
     */
    public void showProgress(final boolean show) {
        if (this.mActivity != null) {
            this.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (show) {
                        if (FilterItemManager.this.mProgressDialog == null || !FilterItemManager.this.mProgressDialog.isShowing()) {
                            FilterItemManager.this.mProgressDialog = ProgressDialog.show(FilterItemManager.this.mActivity, null, FilterItemManager.this.mActivity.getString(R.string.progress_waiting), true, true);
                            return;
                        }
                        return;
                    }
                    if (FilterItemManager.this.mProgressDialog != null) {
                        FilterItemManager.this.mProgressDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Beyond the default item, ownership is decided by filter id alone: any stored entry for
     * filterId returns true, whatever item id it holds.
     */
    public static boolean isPerchasedItem(Context context, int filterId, int itemId) {
        if (itemId == DEFAULT_ITEM_ID) {
            return true;
        }
        HashMap<Integer, Integer> pchaseItems = AppSettings.readPurchasedItems(context);
        return (pchaseItems == null || pchaseItems.isEmpty() || !pchaseItems.containsKey(Integer.valueOf(filterId))) ? false : true;
    }

    /**
     * The map holds one item per filter id, so a second purchase for the same filter logs an error
     * and then overwrites the stored item id.
     */
    public static void addPurchasedItem(Context context, int filterId, int itemId) {
        HashMap<Integer, Integer> purchaseItems = AppSettings.readPurchasedItems(context);
        if (purchaseItems.containsKey(Integer.valueOf(filterId))) {
            Log.e(TAG, "already purchase the item, filter(" + filterId + "), item(" + purchaseItems.get(Integer.valueOf(filterId)) + ")");
        }
        purchaseItems.put(Integer.valueOf(filterId), Integer.valueOf(itemId));
        AppSettings.writePurchasedItems(context, purchaseItems);
        updateAllFilterItems(context);
    }

    public static void updateAllFilterItems(Context context) {
    }

    protected void debugLog(String tag, String msg) {
        // DEBUG_SHOW_LOG is a mutable static, so turning it off silences debug logging for every
        // instance.
        if (DEBUG_SHOW_LOG) {
            Log.d(tag, msg);
        }
    }

    protected void showToast(int resid, Object... args) {
        // The args overload of getString is used only when arguments are supplied; null or an
        // empty array gives the plain string.
        String message = (args == null || args.length <= 0) ? this.mActivity.getResources().getString(resid) : this.mActivity.getResources().getString(resid, args);
        showToast(message);
    }

    protected void showToast(final String message) {
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A duration of 0 is Toast.LENGTH_SHORT; the toast is posted to the UI thread so
                // callers on any thread can use it.
                Toast.makeText(FilterItemManager.this.mActivity, message, 0).show();
            }
        });
    }
}
