/*
 * Points manager backed by the TnkSession SDK that splits a balance into server-side remaining
 * points and locally stored bonus points. It requests no permission, so the base class connects on
 * init by registering the user id with the session. Balance queries use the cached total when
 * offline and refresh the remaining points from the server otherwise. Purchases spend bonus points
 * first and reach the server only for the part the bonus cannot cover.
 */
package com.android.jcam.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.camera2.R;
import com.android.jcam.AppSettings;
import com.android.jcam.PermissionManager;
import com.android.jcam.util.NetworkUtil;
import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.TnkSession;

public class TNKFilterItemManager extends FilterItemManager {
    private static final String TAG = "FilterItemManager-TNK";

    protected TNKFilterItemManager(Activity act) {
        super(act);
    }

    @Override
    protected PermissionManager.RequestPermission getRequestPermission() {
        return null;
    }

    @Override
    protected int getRequestPermissionMessage() {
        return 0;
    }

    @Override
    protected void connect() {
        TnkSession.setUserName(this.mActivity, AppAccount.getUserId());
    }

    @Override
    protected void _getUserPoint(final FilterItemManager.OnUserPointListener listener) {
        // Offline, the cached total is reported and nothing is written.
        if (!NetworkUtil.isNetworkAvailable(this.mActivity)) {
            if (listener != null) {
                listener.OnSuccess(AppAccount.getUserId(), getTotalRemaining(), POINT_UNIT);
            }
        } else {
            TnkSession.queryPoint(this.mActivity, false, new ServiceCallback() {
                public void onReturn(Context context, Object point) {
                    // The server value replaces the in-memory and stored remaining points; bonus
                    // is untouched, yet the reported total still includes it.
                    TNKFilterItemManager.this.mRemainingPoint = ((Integer) point).intValue();
                    AppSettings.writeUserPoint(TNKFilterItemManager.this.mActivity, TNKFilterItemManager.this.mRemainingPoint);
                    if (listener != null) {
                        listener.OnSuccess(AppAccount.getUserId(), TNKFilterItemManager.this.getTotalRemaining(), FilterItemManager.POINT_UNIT);
                    }
                }
            });
        }
    }

    @Override
    protected void _purchaseItem(final int ftId, final int itId, int usePoint, int itType, final FilterItemManager.OnPurchaseItemListener listener) {
        // Bonus alone covers the cost: with bonus 50 and cost 30, bonus drops to 20, is stored,
        // and the server is not contacted.
        if (usePoint <= this.mBonusPoint) {
            this.mBonusPoint -= usePoint;
            AppSettings.writeBonusUserPoint(this.mActivity, this.mBonusPoint);
            if (listener != null) {
                listener.OnSuccess(AppAccount.getUserId(), String.valueOf(itId), 1, getTotalRemaining(), POINT_UNIT);
                return;
            }
            return;
        }
        // Only the shortfall is charged to the server: bonus 50 and cost 80 charge 30; the bonus
        // is zeroed only after the server confirms.
        int usePoint2 = usePoint - this.mBonusPoint;
        TnkSession.purchaseItem(this.mActivity, usePoint2, String.valueOf(itId), true, new ServiceCallback() {
            public void onReturn(Context context, Object values) {
                // The callback value is a long array of the new balance and a transaction id; a
                // negative id is treated as insufficient points and leaves local balances
                // unchanged.
                long[] point = (long[]) values;
                int currentPoint = (int) point[0];
                long txId = point[1];
                if (txId < 0) {
                    TNKFilterItemManager.this.showToast(TNKFilterItemManager.this.mActivity.getResources().getString(R.string.not_enough_point));
                    if (listener != null) {
                        listener.OnNotEnoughPoint(AppAccount.getUserId(), String.valueOf(itId), 1);
                        return;
                    }
                    return;
                }
                Log.d("tnkad", "current point = " + currentPoint + ", transaction id = " + txId);
                TNKFilterItemManager.this.mRemainingPoint = currentPoint;
                AppSettings.writeUserPoint(TNKFilterItemManager.this.mActivity, TNKFilterItemManager.this.mRemainingPoint);
                if (TNKFilterItemManager.this.mBonusPoint > 0) {
                    TNKFilterItemManager.this.mBonusPoint = 0;
                    AppSettings.writeBonusUserPoint(TNKFilterItemManager.this.mActivity, 0);
                }
                if (listener != null) {
                    // The reported balance is currentPoint alone, which equals the total because
                    // the bonus was just cleared.
                    listener.OnSuccess(AppAccount.getUserId(), String.valueOf(itId), 1, currentPoint, FilterItemManager.POINT_UNIT);
                }
            }
        });
    }

    @Override
    protected void _openOfferWall() {
        // The ad list is shown from the UI thread, since this hook can be reached from the
        // permission callback.
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TnkSession.showAdList(TNKFilterItemManager.this.mActivity);
            }
        });
    }

    /**
     * Negative parts count as zero: remaining -1 with bonus 20 gives 20; remaining 100 with bonus
     * 20 gives 120.
     */
    private int getTotalRemaining() {
        int pt = 0;
        if (this.mRemainingPoint > 0) {
            pt = 0 + this.mRemainingPoint;
        }
        if (this.mBonusPoint <= 0) {
            return pt;
        }
        return pt + this.mBonusPoint;
    }
}
