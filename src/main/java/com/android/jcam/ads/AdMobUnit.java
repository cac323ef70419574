/*
 * Runs a dialog-based ad unit whose progress is tracked through the base class's AdState. init()
 * builds an AdMobDialog, wires its buttons, builds one shared AdRequest and installs either a
 * banner or a native express view depending on USE_NATIVE_EXPRESS. load() sets LOADING and posts
 * the request to the UI thread; the listener moves to LOADED or NO_AD and notifies the base class;
 * display() shows the dialog only once LOADED and resets the state to NO_AD so the next load is
 * allowed. Resume, pause and destroy are forwarded to whichever view exists.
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

public class AdMobUnit extends AdUnit {

	protected static final boolean ENABLE_ADMOB_TEST_DEVICE = false;
	private static final String ADMOB_BANNER_ID = "";
	private static final String ADMOB_AD_UNIT_ID = "";
	public static final String ADMOB_APP_ID = "";
	
	/**
	 * Read only in init(), which runs from the constructor, so a change affects only units created
	 * afterwards.
	 */
	protected static boolean USE_NATIVE_EXPRESS = false;

	private AdRequest mAdRequest;
	private NativeExpressAdView mExpressAdView;
	private AdView mAdView;
	private VideoController mVideoController;
	protected AdMobDialog mAdMobDialog;
	
	/**
	 * Set when a request is issued and used only to log how long loading took.
	 */
	private long mLoadingTime;
	
	public AdMobUnit(Activity act, OnAdListener listener) {
		super(act, listener);
		init();
	}

	@Override
	public void init() {
		mAdMobDialog = new AdMobDialog(mActivity);
		mAdMobDialog.setOnButtonLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				debugLog("AdMob: Dialog - Left Button onClick");
				// cancel(), unlike dismiss(), fires the cancel listener, so the left button ends
				// up reporting onDialogCanceled.
				mAdMobDialog.cancel();
			}
		});

		mAdMobDialog.setOnButtonRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				debugLog("AdMob: Dialog - Right Button onClick");
				// dismiss() does not fire the cancel listener; the right button closes the dialog
				// and finishes the hosting activity.
				mAdMobDialog.dismiss();
				mActivity.finish();
			}
		});

		mAdMobDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				debugLog("AdMob: Dialog - onCancel");
				onDialogCanceled(AdMobUnit.this);
			}
		});
		
		// One request is built and reused for every load.
		AdRequest.Builder builder = new AdRequest.Builder();
		builder.addTestDevice("AF53A6D22EE71A4B530E206B7182CF49");
		builder.addTestDevice("850F2F18C7D5DEF12B0DD2A4FFB8B313");
		mAdRequest = builder.build();

		// In banner mode the SDK is initialized only when the dialog produced a view; a failure
		// nulls the view so load() returns false.
		if(!USE_NATIVE_EXPRESS) {
			mAdView = mAdMobDialog.populateBannerAdView(ADMOB_BANNER_ID);
			if(mAdView != null) {
				mAdView.setAdListener(mAdMobListener);
		        try {
		            MobileAds.initialize(mActivity,ADMOB_APP_ID );
		        } catch (Error e) {
		            e.printStackTrace();
		            mAdView = null;
		        } catch (Exception e) {
		            e.printStackTrace();
		            mAdView = null;
		        }
			}
		}
		
		// The null check stops a second init() from replacing an express view that is already
		// installed.
		if(USE_NATIVE_EXPRESS && mExpressAdView == null) {
			mExpressAdView = mAdMobDialog.populateNativeExpressAdView(ADMOB_AD_UNIT_ID);
			if(mExpressAdView != null) {
				// Video ads start muted.
				mExpressAdView.setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build());
				mVideoController = mExpressAdView.getVideoController();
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
	
	private boolean isDialogShowing() {
		return mAdMobDialog != null && mAdMobDialog.isShowing();
	}
	
	@Override
	public boolean load() {
		debugLog("load AdMob Ad");

		// With neither view available, as after a failed initialization, there is nothing to load.
		if(mAdView == null && mExpressAdView== null)
			return false;
		
		// A request is refused while one is pending, while an unshown ad is held, without network,
		// or while the dialog is on screen.
		if(isLoading() || isLoaded() || !NetworkUtil.isNetworkAvailable(mActivity) || isDialogShowing()) {
			debugLog("AdMob ad is loading or showing or no network");
			return false;
		}

		// The state changes before the request is posted, so a second load() arriving before the
		// runnable runs is rejected as already loading.
		setState(AdState.LOADING);
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
            	// The flag is checked again so only the view for the active mode is loaded.
            	if(USE_NATIVE_EXPRESS) {
            		if(mExpressAdView != null) {
                		mExpressAdView.loadAd(mAdRequest);
                        mLoadingTime = System.currentTimeMillis();
            		}
            	} else if(mAdView != null) {
            		mAdView.loadAd(mAdRequest);
                    mLoadingTime = System.currentTimeMillis();
            	}
            }
        });	
		
		return true;
	}

	@Override
	public boolean display() {
		// Shows only a loaded ad, and only if the dialog exists.
		if(!isLoaded() || mAdMobDialog == null) return false;
		debugLog("mAdMobDialog.show");
		// Setting NO_AD as the ad is shown makes isLoaded() false, so load() can fetch the next ad
		// while this one is displayed.
		setState(AdState.NO_AD);
		mAdMobDialog.show();
		getLabelText();
		return true;
	}

	@Override
	public void cancel() {
		// Closes the dialog with dismiss(), so onDialogCanceled is not reported on this path.
		if(isDialogShowing()) {
			mAdMobDialog.dismiss();
		}
	}
	
	@Override
	public void onResume() {
		if(mExpressAdView != null) mExpressAdView.resume();
		if(mAdView != null) mAdView.resume();
	}

	@Override
	public void onPause() {
		if(mExpressAdView != null) mExpressAdView.pause();
		if(mAdView != null) mAdView.pause();
	}

	@Override
	public void onDestroy() {
		if(mExpressAdView != null) mExpressAdView.destroy();
		if(mAdView != null) mAdView.destroy();
	}

	private AdListener mAdMobListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			// Elapsed time is now minus the stamp set in load(), e.g. a request at 1000 ms and a
			// load at 1800 ms logs 800.
			debugLog("onAdsLoaded, time: "+(System.currentTimeMillis()-mLoadingTime));
			// Only the native express path sets a video controller, so banner loads skip this
			// check.
			if(mVideoController != null){
				if (mVideoController.hasVideoContent()) {
					debugLog("Received an ad that contains a video asset.");
				} else {
					debugLog("Received an ad that does not contain a video asset.");
				}
			}
			// LOADED is what lets display() show the dialog, and it also blocks further load()
			// calls until display() resets the state.
			setState(AdState.LOADED);
			onLoaded(AdMobUnit.this);
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			debugLog("AdMob: onError, error code = " + errorCode);
			// NO_AD clears the LOADING state so a later load() can try again.
			setState(AdState.NO_AD);
			onLoadFailed(AdMobUnit.this);
		}

		@Override
		public void onAdOpened() {
			debugLog("AdMob: onAdOpened");
			getLabelText();
		}
	};
}
