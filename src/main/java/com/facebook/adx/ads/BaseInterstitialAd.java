package com.facebook.adx.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A full-screen ad shown between two screens. No ad network is linked here, so a load ends in
 * onAdError, reported later as a network would; only a test's own call to setTestAdsLoad lets an
 * ad load. A shown ad closes when tapped. Every ad ends in onAdClosed or onAdError.
 */
public class BaseInterstitialAd {

    private static final String TAG = "BaseInterstitialAd";
    private static boolean sTestAdsLoad;

    private final Activity mActivity;
    private final String mPlacement;
    /**
     * Load results reach the listener on the main thread, always after loadAd has returned.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BaseAdListener mListener;
    private boolean mLoaded;

    public BaseInterstitialAd(Activity activity, String placement) {
        mActivity = activity;
        mPlacement = placement;
    }

    /** For tests only (nothing in the app calls it): lets the ads loaded from now on deliver. */
    public static void setTestAdsLoad(boolean load) {
        sTestAdsLoad = load;
    }

    public void setBaseAdListener(BaseAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The test flag is read when the post runs, not when loadAd was called.
                mLoaded = sTestAdsLoad;
                Log.d(TAG, mPlacement + (mLoaded ? ": loaded" : ": no ad"));
                // Without a listener the result is still kept in mLoaded, so a later showAd can
                // use it.
                if (mListener == null) {
                    return;
                }
                if (mLoaded) {
                    mListener.onAdLoaded();
                } else {
                    mListener.onAdError();
                }
            }
        });
    }

    public void showAd() {
        // A finishing activity cannot host the dialog. Either case reports onAdError, and no
        // onAdClosed follows.
        if (!mLoaded || mActivity.isFinishing()) {
            if (mListener != null) mListener.onAdError();
            return;
        }
        // Cleared before showing, so one load serves one show; a second showAd reports onAdError.
        mLoaded = false;
        final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = new TextView(mActivity);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // Any dismissal, by a tap or by the back key, reports onAdClosed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (mListener != null) mListener.onAdClosed();
            }
        });
        dialog.show();
        // Sent after show returns; onAdClosed can only follow once the dialog is dismissed.
        if (mListener != null) mListener.onAdOpened();
    }
}
