/*
 * Shows an AdMob ad inside an AdMobDialog, using a native express view by default or a banner view
 * when USE_NATIVE_EXPRESS is false. init wires the dialog buttons, builds one AdRequest that is
 * reused for every load, and falls back to native express when the banner view cannot be set up.
 * load() sets LOADING and issues the request on the UI thread. mAdMobListener then sets the state,
 * toggles the dialog's default popup and reports onLoaded. display() always shows the dialog. If
 * the network is available and nothing is loaded or loading, it starts a load first. If the
 * network is unavailable and no ad has ever loaded, it turns on the default popup. Both cancelling
 * the dialog and opening the ad start the next load. Pause, resume and destroy are forwarded to
 * whichever views exist.
 */
package com.android.jcam.ads;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.android.jcam.util.NetworkUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

public class AdMob2Unit extends AdUnit {
    protected static final boolean ENABLE_ADMOB_TEST_DEVICE = false;

    public static final String ADMOB_APP_ID = "";
    private static final String ADMOB_BANNER_ID = "";
    private static final String ADMOB_AD_UNIT_ID = "";

    private AdView mAdView;
    protected AdMobDialog mAdMobDialog;

    private NativeExpressAdView mExpressAdView;
    private VideoController mVideoController;
    /**
     * Static, so a fallback to native express made by one instance also applies to every instance
     * created later.
     */
    protected static boolean USE_NATIVE_EXPRESS = true;

    /**
     * Set on the first successful load and never cleared. The default popup is turned on only
     * while no ad has ever loaded.
     */
    private boolean mIsLoaded = false;
    /**
     * Time the last request was issued. Used only to log how long loading took.
     */
    private long mLoadingTime;
    private AdRequest mAdRequest;

    public AdMob2Unit(final Activity activity, final OnAdListener onAdListener) {
        super(activity, onAdListener);
        init();
    }

    @Override
    public void init() {
        mAdMobDialog = new AdMobDialog(mActivity);
        mAdMobDialog.setOnButtonLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                debugLog("AdMob: Dialog - Left Button onClick");
                mAdMobDialog.cancel();

            }
        });

        mAdMobDialog.setOnButtonRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                debugLog("AdMob: Dialog - Right Button onClick");
                mAdMobDialog.dismiss();
                mActivity.finish();
            }
        });

        mAdMobDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                debugLog("AdMob: Dialog - onCancel");
                onDialogCanceled(AdMob2Unit.this);
                // Cancelling the dialog immediately requests the next ad.
                load();

            }
        });

        // Built once here and shared by every later load() call, for both the banner view and the
        // native express view.
        mAdRequest = new AdRequest.Builder()
                .addTestDevice("AF53A6D22EE71A4B530E206B7182CF49")
                .addTestDevice("850F2F18C7D5DEF12B0DD2A4FFB8B313")
                .build();

        if (!USE_NATIVE_EXPRESS) {
            mAdView = mAdMobDialog.populateBannerAdView(ADMOB_BANNER_ID);
            if (mAdView != null) {
                mAdView.setAdListener(mAdMobListener);
                // If either an Error or an Exception is thrown while setting up the banner, the
                // banner view is discarded, and the check below switches to native express.
                try {
                    MobileAds.initialize(mActivity, ADMOB_APP_ID);
                } catch (Error e) {
                    e.printStackTrace();
                    mAdView = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    mAdView = null;
                }
            }
            if (mAdView == null) {
                USE_NATIVE_EXPRESS = true;
            }
        }

        // Runs only if no express view exists yet. The view is created when native express was the
        // original setting or when the banner setup failed.
        if (USE_NATIVE_EXPRESS && mExpressAdView == null) {

            mExpressAdView = mAdMobDialog.populateNativeExpressAdView(ADMOB_AD_UNIT_ID);
            if (mExpressAdView != null) {
                mExpressAdView.setVideoOptions(new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build());

                mVideoController = mExpressAdView.getVideoController();
                // The callback only logs the end of playback and then delegates to the default
                // behaviour.
                mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        debugLog("Video playback is finished.");
                        super.onVideoEnd();
                    }
                });

                mExpressAdView.setAdListener(mAdMobListener);
            }
        }
    }

    @Override
    public boolean load() {
        debugLog("load AdMob Ad");
        // Unlike the Facebook unit, a loaded ad does not block a new request. When offline, it
        // returns false and leaves the state unchanged.
        if (isLoading() || !NetworkUtil.isNetworkAvailable(mActivity) || isDialogShowing()) {
            debugLog("AdMob ad is loading or showing");
            return false;
        }
        setState(AdState.LOADING);

        // The state is already LOADING before this runnable runs. mLoadingTime is stamped only
        // when a view actually receives the request.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (USE_NATIVE_EXPRESS) {
                    if (mExpressAdView != null) {
                        mExpressAdView.loadAd(mAdRequest);
                        mLoadingTime = System.currentTimeMillis();
                    }
                } else {
                    if (mAdView != null) {
                        mAdView.loadAd(mAdRequest);
                        mLoadingTime = System.currentTimeMillis();
                    }
                }

            }
        });

        return true;
    }

    private boolean isDialogShowing() {
        return mAdMobDialog != null && mAdMobDialog.isShowing();
    }

    @Override
    public boolean display() {
        debugLog("mAdMobDialog.show");
        getLabelText();

        if (NetworkUtil.isNetworkAvailable(mActivity)) {
            // Starts a load only when online and neither loaded nor loading. The dialog is shown
            // right away either way, and the listener fills it later.
            if (!isLoaded() && !isLoading()) {
                load();
            }
        } else {
            // When offline with no ad ever received, the default popup is turned on instead.
            if (!mIsLoaded) {
                mAdMobDialog.showDefaultPopup(true);
            }
        }
        // Reached on every path, so display() always returns true.
        mAdMobDialog.show();
        return true;
    }

    @Override
    public void cancel() {
        if (isDialogShowing()) {
            mAdMobDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        if (mExpressAdView != null) {
            mExpressAdView.resume();
        }
        if (mAdView != null) {
            mAdView.resume();
        }

    }

    @Override
    public void onPause() {
        if (mExpressAdView != null) {
            mExpressAdView.pause();
        }
        if (mAdView != null) {
            mAdView.pause();
        }

    }

    @Override
    public void onDestroy() {
        if (mExpressAdView != null) {
            mExpressAdView.destroy();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    private AdListener mAdMobListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            // Code to be executed when an ad finishes loading.
            debugLog("onAdsLoaded, time: " + (System.currentTimeMillis() - mLoadingTime));
            // If the dialog is already open, the ad is on screen now, so the state becomes NO_AD.
            // Otherwise LOADED holds the ad for the next display().
            if (mAdMobDialog.isShowing()) {
                setState(AdState.NO_AD);
            } else {
                setState(AdState.LOADED);
            }
            mIsLoaded = true;
            if (mVideoController != null) {
                if (mVideoController.hasVideoContent()) {
                    debugLog("Received an ad that contains a video asset.");
                } else {
                    debugLog("Received an ad that does not contain a video asset.");
                }
            }
            // A real ad has arrived, so the default popup is turned off.
            mAdMobDialog.showDefaultPopup(false);
            onLoaded(AdMob2Unit.this);

        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Code to be executed when an ad request fails.
            debugLog("AdMob: onError, error code = " + errorCode);

            // After an earlier success, a failure keeps the previous content. The default popup is
            // turned on only when no ad has ever loaded.
            if (!mIsLoaded) {
                mAdMobDialog.showDefaultPopup(true);
                if (mAdMobDialog.isShowing()) {
                    debugLog("no ad, show default popup, errorCode = " + errorCode);
                }
            }
            // NO_AD lets the next load() request proceed.
            setState(AdState.NO_AD);
        }

        @Override
        public void onAdOpened() {
            // Code to be executed when the ad is displayed.
            debugLog("AdMob: onAdOpened");
            // Opening the ad starts loading the next one.
            load();
            getLabelText();

        }
    };

}
