/*
 * Shows a Facebook native ad in an AdFacebookDialog. The left button cancels the dialog, and the
 * right button dismisses it and finishes the activity. load() refuses while a request is pending,
 * an ad is held or the dialog is showing; otherwise it starts a new NativeAd and sets the state to
 * LOADING. onAdLoaded fills the dialog on the UI thread and then sets LOADED. onError sets NO_AD.
 * display() shows the dialog only when an ad is LOADED and the layout inflated. It then sets
 * NO_AD, so showing another ad requires a new load.
 */
package com.android.jcam.ads;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

public class AdFacebookUnit extends AdUnit implements AdListener {
    private static final boolean ENABLE_FACEBOOK_TEST_DEVICE = false;
    /**
     * Created in init, which the constructor calls, so the dialog exists before load or display
     * can run.
     */
    protected AdFacebookDialog mFacebookDialog;
    protected NativeAd mFacebookNativeAd;

    private static final String FACEBOOK_KOREA_PLACEMENT_ID = "YOUR_FACEBOOK_PLACEMENT_ID";
    private static final String FACEBOOK_GLOBAL_PLACEMENT_ID = "YOUR_FACEBOOK_PLACEMENT_ID";

    public AdFacebookUnit(final Activity activity, final OnAdListener adListener) {
        super(activity, adListener);
        init();
    }

    @Override
    public void init() {
        mFacebookDialog = new AdFacebookDialog(mActivity);
        mFacebookDialog.setOnButtonLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                debugLog("Facebook: Dialog - Left Button onClick");
                // Uses cancel() rather than dismiss() so that the OnCancelListener below runs and
                // reports onDialogCanceled.
                mFacebookDialog.cancel();
            }
        });

        mFacebookDialog.setOnButtonRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                debugLog("Facebook: Dialog - Right Button onClick");
                // dismiss() does not trigger the cancel listener, so closing the activity is not
                // reported as a cancelled dialog.
                mFacebookDialog.dismiss();
                mActivity.finish();
            }
        });

        mFacebookDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                debugLog("Facebook: Dialog - onCancel");

                onDialogCanceled(AdFacebookUnit.this);
            }
        });
        addTestDevice();
    }

    @Override
    public boolean load() {
        debugLog("load Facebook Ad");
        // Returns false without starting a request when one is pending, an unshown ad is already
        // loaded, or the dialog is visible.
        if (isLoading() || isLoaded() || isDialogShowing()) {
            debugLog("facebook ad already loaded");
            return false;
        }
        // A new instance is created per load, so onAdLoaded can reject callbacks from earlier
        // instances.
        mFacebookNativeAd = new NativeAd(mActivity, "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID");
        mFacebookNativeAd.setAdListener(this);
        mFacebookNativeAd.loadAd();

        setState(AdState.LOADING);
        return true;
    }

    private boolean isDialogShowing() {
        return mFacebookDialog != null && mFacebookDialog.isShowing();
    }

    @Override
    public void onError(Ad ad, AdError error) {
        debugLog("Facebook: onError, error msg = " + error.getErrorMessage());

        // NO_AD clears the loading state, so the next load() call is allowed to proceed.
        setState(AdState.NO_AD);
        error.getErrorCode();

        onLoadFailed(AdFacebookUnit.this);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        debugLog("Facebook: onAdLoaded");

        // Drops callbacks from any NativeAd other than the one created by the latest load().
        if (mFacebookNativeAd == null || mFacebookNativeAd != ad) {
            Log.e(TAG, "Facebook: error! maybe race condition, mFacebookNativeAd:" + mFacebookNativeAd + ", ad:" + ad);
            return;
        }

        // The dialog views are changed, so the work is posted to the UI thread. The state becomes
        // LOADED only after the dialog has been filled.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mFacebookNativeAd.unregisterView();
                mFacebookDialog.inflateAd(mFacebookNativeAd);
                setState(AdState.LOADED);
                onLoaded(AdFacebookUnit.this);
            }
        });
    }

    @Override
    public void onAdClicked(Ad ad) {
        debugLog("Facebook: onAdClicked");
        getLabelText();
    }

    @Override
    public void onLoggingImpression(final Ad ad) {
        debugLog("onLoggingImpression");
    }

    @Override
    public boolean display() {
        // isReady is false when the dialog layout failed to inflate. In that case nothing is shown
        // and false is returned.
        if (isLoaded() && mFacebookDialog != null && mFacebookDialog.isReady()) {
            debugLog("mFacebookDialog.show");
            // Clears the loaded state before showing. load() still refuses while the dialog is
            // visible, but can fetch a fresh ad once it closes.
            setState(AdState.NO_AD);
            mFacebookDialog.show();
            getLabelText();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void cancel() {
        if (isDialogShowing()) {
            mFacebookDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        if (mFacebookNativeAd != null) {
            mFacebookNativeAd.unregisterView();
        }
    }

    public static void addTestDevice() {
    }
}
