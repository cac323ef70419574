/*
 * Wraps an ExelBid native-ad dialog as an AdUnit for the exit prompt. load starts a fetch and
 * marks the unit LOADING. The library's onLoaded and onFailed callbacks set LOADED or NO_AD and
 * report the unit through the inherited onLoaded(AdUnit) and onLoadFailed(AdUnit). display shows
 * the dialog only when the unit is loaded and the dialog is ready, and the dialog's buttons either
 * cancel it or finish the activity.
 */
package com.android.jcam.ads;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.android.camera2.R;
import com.altelin.exelbid.common.ExelBidError;
import com.altelin.exelbid.common.OnAdNativeListener;

public class AdExelBidUnit extends AdUnit implements OnAdNativeListener {
    private static final String EXELBID_NATIVE_UNIT_ID = "YOUR_EXELBID_UNIT_ID";
    protected static final boolean EXELBID_TEST_MODE = false;

    protected AdExelBidDialog mExelBidDialog;

    public AdExelBidUnit(Activity activity, AdUnit.OnAdListener adListener) {
        super(activity, adListener);
        init();
    }

    /**
     * Called from the constructor after super, so the dialog and its listeners are set up once per
     * unit.
     */
    @Override
    public void init() {
        mExelBidDialog = new AdExelBidDialog(mActivity, EXELBID_NATIVE_UNIT_ID);
        mExelBidDialog.setTitle(mActivity.getString(R.string.back_key_exit_description));
        mExelBidDialog.setAdNativeListener(this);
        mExelBidDialog.setOnButtonLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                debugLog("Dialog - Left Button onClick");
                // Uses cancel rather than dismiss so the OnCancelListener below runs and reports
                // onDialogCanceled.
                mExelBidDialog.cancel();
            }
        });
        mExelBidDialog.setOnButtonRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                debugLog("ExelBid: Dialog - Right Button onClick");
                // dismiss does not fire the cancel listener, so exiting reports no cancel before
                // the activity finishes.
                mExelBidDialog.dismiss();
                mActivity.finish();
            }
        });

        mExelBidDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                debugLog("ExelBid: Dialog - onCancel");
                onDialogCanceled(AdExelBidUnit.this);
            }
        });
    }

    @Override
    public void onFailed(ExelBidError error) {
        debugLog("ExelBid: ExelBid: onFailed, error = " + error.getErrorMessage());
        // The failure is recorded before it is reported, so the state is NO_AD by the time the
        // listener reacts.
        setState(AdState.NO_AD);
        onLoadFailed(this);
    }


    @Override
    public void onShow() {
        debugLog("ExelBid: onShow");
        getLabelText();
    }

    @Override
    public void onClick() {
        debugLog("ExelBid: onClick");
        getLabelText();
    }

    @Override
    public void onLoaded() {
        debugLog("ExelBid: onLoaded");
        setState(AdState.LOADED);
        onLoaded(this);
    }

    /**
     * Returns false without requesting when the dialog is missing, a request is in flight, an ad
     * is already loaded or the dialog is on screen, so a caller can try another unit; the state
     * becomes LOADING only after loadAd is called.
     */
    @Override
    public boolean load() {
        debugLog("load Exelbid Ad");
        if (mExelBidDialog == null) {
            Log.e(TAG, "failed to load exelbid ad, mExelBidDialog :" + mExelBidDialog);
            return false;
        }

        if (isLoading() || isLoaded() || isDialogShowing()) {
            if (isLoading()) {
                debugLog("Exelbid Ad, loading");
            } else {
                debugLog("Exelbid Ad, already loaded");
            }
            return false;
        } else {
            mExelBidDialog.loadAd();
            setState(AdState.LOADING);
            return true;
        }
    }

    @Override
    public boolean display() {
        // Both checks are needed, since the unit state and the dialog's isReady are tracked
        // separately; setting NO_AD before show marks this ad as used.
        if(isLoaded() && mExelBidDialog.isReady()) {
            debugLog("mExelBidDialog.show");
            setState(AdState.NO_AD);
            mExelBidDialog.show();
            return true;
        }
        return false;
    }

    @Override
    public void cancel() {
        // Dismisses only a visible dialog, and because dismiss skips the cancel listener, pausing
        // does not trigger onDialogCanceled.
        if (isDialogShowing()) {
            mExelBidDialog.dismiss();
        }
    }

    private boolean isDialogShowing() {
        return mExelBidDialog != null && mExelBidDialog.isShowing();
    }
}
