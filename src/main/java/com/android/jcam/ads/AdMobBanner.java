/*
 * Wraps a caller-supplied AdView as an ad unit: construction attaches a listener and starts the
 * Mobile Ads SDK, load() requests an ad on the UI thread with the view hidden, and the listener
 * reveals or hides the view and forwards each outcome to the base-class callbacks. If SDK start-up
 * throws, mAdView becomes null, so load() returns false and the lifecycle forwards skip the view.
 * The static populateBannerAdView builds a sized AdView for a given AdSize type.
 */
package com.android.jcam.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.bratevik.sticker.beauty.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.drarerix.utils.DisplayUtil;

public class AdMobBanner extends AdUnit {

	private String mEventAction = "AdMobBanner";
	
	public static final String ADMOB_APP_ID = "";

	private int mWidth, mHeight;
	private AdView mAdView;
	private VideoController mVideoController;
	
	public AdMobBanner(Activity act, AdView adView, OnAdListener listener) {
		super(act, listener);
		mAdView = adView;
		init();
	}
	
	public void setSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}
	
	/**
	 * The action gets a fixed suffix, so "home" is stored as "home-AdMobBanner".
	 */
	public void setEventAction(String action) {
		mEventAction = action + "-AdMobBanner";
	}

	@Override
	public void init() {
		if(mAdView == null) {
			Log.e(TAG, "AdMob: mAdView is null");
			return;
		}

		// The listener is attached before any load so the first result is not missed.
		mAdView.setAdListener(mAdMobListener);
        // Catching Error as well as Exception keeps an SDK linkage or runtime failure from
        // crashing the activity; nulling the view marks the unit as unusable for every later call.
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

	@Override
	public void cancel() {
	}

	@Override
	public boolean load() {
		if(mAdView != null){
			// View calls are posted to the UI thread because load() may be called from any thread.
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
		        	// The view stays hidden until onAdLoaded makes it visible, so an empty or
		        	// stale banner is not shown while the request is pending.
		        	mAdView.setVisibility(View.INVISIBLE);
					mAdView.loadAd(new AdRequest.Builder().addTestDevice("850F2F18C7D5DEF12B0DD2A4FFB8B313").addTestDevice("AF53A6D22EE71A4B530E206B7182CF49").build());
				}
			});	
			
			// True means only that the request was posted; the outcome arrives later through
			// mAdMobListener.
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean display() {
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mAdView != null)
			mAdView.resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mAdView != null)
			mAdView.pause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mAdView != null)
			mAdView.destroy();
	}

	private AdListener mAdMobListener = new AdListener() {

		@Override
		public void onAdLoaded() {
			debugLog("onAdsLoaded");
			mAdView.setVisibility(View.VISIBLE);
			onLoaded(AdMobBanner.this);
			getLabelText(mActivity);
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			debugLog("onError, "+errorCode);
			mAdView.setVisibility(View.INVISIBLE);
			onLoadFailed(AdMobBanner.this);
		}

		@Override
		public void onAdOpened() {
			debugLog("onAdsLoaded");
			onClicked(AdMobBanner.this);
			// After a click is reported, a fresh ad is requested at once, hiding the banner again
			// until the next ad loads.
			load();
			getLabelText(mActivity);
		}
	};

	public static AdView populateBannerAdView(Context activity, String adUnitID, AdSize type, int width, int height) {
		debugLog("AdMobBanner", "populateBannerAdView, width:"+width+", height:"+height);
		AdView ad = new AdView(activity);
		
		ad.setAdUnitId(adUnitID);
		// POPUP takes the fixed medium-rectangle size and ignores width and height.
		if(type == AdSize.POPUP) 
			ad.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
		else {
			// Both dimensions must be positive to be used, e.g. 320 and 50 give a 320x50 size; a
			// zero or negative value in either falls back to defaults.
			if(width > 0 && height > 0) { 
				ad.setAdSize(new com.google.android.gms.ads.AdSize(width, height));
			} else {
				// The fallback spans the full display width and takes its height from the
				// native_banner_small_height dimension, both converted from pixels to dp as AdSize
				// expects.
				width = DisplayUtil.pxToDp(DisplayUtil.getDisplayWidth(activity));
		        height = DisplayUtil.pxToDp(activity.getResources().getDimensionPixelSize(R.dimen.native_banner_small_height));
				debugLog("AdMobBanner", "setAdSize with default size, width:"+width+", height:"+height);
				ad.setAdSize(new com.google.android.gms.ads.AdSize(width, height));
			}
		}

		return ad;
	}
}
