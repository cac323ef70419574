/*
 * Loads a Facebook native ad and renders it with a fixed colour scheme into the container given at
 * construction, replacing whatever that container held. createAndLoadNativeAd builds a new
 * NativeAd for each request with this object as its listener, and the mIsLoading flag drops
 * further requests until the SDK answers. onAdLoaded renders only when the callback comes from the
 * most recently created ad, then reports through onLoaded. An error reports through onLoadFailed.
 * A click reports through onClicked and then requests a replacement ad.
 */
package com.android.jcam.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;

/**
 * Facebook native ad unit rendered into a caller-supplied container. load() starts
 * createAndLoadNativeAd; display() does no work. Both always return true.
 */
public class AdFacebookBanner extends AdUnit implements AdListener {
    /**
     * Styling used for every render. It is built in init, which the constructor calls, so it is
     * set before any ad can load.
     */
    private NativeAdViewAttributes adViewAttributes;

    private NativeAd mFacebookNativeAd;
    private String mPlacementId;
    private NativeAdView.Type mAdType;
    private String mEventAction = "Facebook";
    /**
     * True from loadAd until the matching onError or onAdLoaded. While it is set,
     * createAndLoadNativeAd ignores new requests.
     */
    private boolean mIsLoading = false;
    private ViewGroup mContainer;

    public AdFacebookBanner(
            final Activity activity,
            final ViewGroup adContainer,
            final AdSize adSize,
            final String facebookPlacementId,
            final OnAdListener adListener) {
        super(activity, adListener);
        mContainer = adContainer;
        // Only SMALL maps to the 100-height template. Every other size, including null, gets the
        // 300-height template.
        mAdType = (adSize == AdSize.SMALL ? NativeAdView.Type.HEIGHT_100 : NativeAdView.Type.HEIGHT_300);
        mPlacementId = facebookPlacementId;
        init();
    }

    public void setEventAction(final String eventAction) {
        // Appends a suffix to the given action, for example "Home" becomes "Home-Facebook".
        mEventAction = eventAction + "-Facebook";
    }

    @Override
    public void init() {
        adViewAttributes = new NativeAdViewAttributes();
        adViewAttributes.setBackgroundColor(Color.WHITE);
        adViewAttributes.setTitleTextColor(Color.argb(255, 78, 86, 101));
        adViewAttributes.setDescriptionTextColor(Color.argb(255, 78, 86, 101));
        adViewAttributes.setButtonBorderColor(0xffe03663);
        adViewAttributes.setButtonTextColor(Color.WHITE);
        adViewAttributes.setButtonColor(0xffe03663);
    }

    @Override
    public boolean display() {
        return true;
    }

    @Override
    public boolean load() {
        createAndLoadNativeAd();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFacebookNativeAd != null) {
            mFacebookNativeAd.unregisterView();
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public void onError(Ad ad, AdError error) {
        debugLog("onError, " + error.getErrorMessage());
        // The flag is cleared before reporting the failure, so a load requested from inside the
        // failure callback is not skipped.
        mIsLoading = false;
        onLoadFailed(AdFacebookBanner.this);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        debugLog("onAdLoaded");
        mIsLoading = false;
        // A callback whose ad is not the current mFacebookNativeAd instance is dropped, so only
        // the latest request is ever rendered.
        if (mFacebookNativeAd == null || mFacebookNativeAd != ad) {
            Log.e(TAG, "Race condition, load() called again before last ad was displayed");
            return;
        }
        // Rendering happens before onLoaded, so listeners are notified only after the new ad is
        // already in the container.
        reloadAdContainer(mContainer);
        onLoaded(AdFacebookBanner.this);
    }

    @Override
    public void onAdClicked(Ad ad) {
        debugLog("onAdClicked");

        // The click is reported before the following load() replaces mFacebookNativeAd. The new ad
        // appears only when its own onAdLoaded arrives.
        onClicked(AdFacebookBanner.this);

        // Requests a new ad after a click.
        load();
    }

    @Override
    public void onLoggingImpression(final Ad ad) {
        debugLog("onLoggingImpression");
    }

    protected void createAndLoadNativeAd() {
        debugLog("createAndLoadNativeAd");
        if (mIsLoading) {
            Log.e(TAG, "waiting requested ad, skip request");
            return;
        }

        // A new NativeAd is created for each request, so onAdLoaded can identify stale callbacks
        // by reference.
        mFacebookNativeAd = new NativeAd(mActivity, mPlacementId);
        mFacebookNativeAd.setAdListener(this);
        mFacebookNativeAd.loadAd();
        mIsLoading = true;
    }

    private void reloadAdContainer(final ViewGroup adContainer) {
        debugLog("reloadAdContainer");

        // If there is no ad, or it has not finished loading, the container keeps its current
        // contents.
        if (mFacebookNativeAd == null || !mFacebookNativeAd.isAdLoaded()) {
            return;
        }

        // The previous registration is detached before the old views are removed from the
        // container.
        mFacebookNativeAd.unregisterView();
        adContainer.removeAllViews();
        // The rendered view goes in at index 0 after the container has been emptied, so it becomes
        // the container's only child.
        adContainer.addView(NativeAdView.render(mActivity, mFacebookNativeAd, mAdType, adViewAttributes), 0);
        adContainer.setBackgroundColor(Color.TRANSPARENT);
    }
}
