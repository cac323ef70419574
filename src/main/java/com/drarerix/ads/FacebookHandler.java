/*
 * Shows a Facebook native ad. When no request is pending, load() creates a new NativeAd and
 * listens through mAdListener. When that same ad loads, the state becomes LOADED and, on the UI
 * thread, its view registration is dropped before onLoaded is reported. display() then inflates
 * the Facebook banner layout into the container and fills it with the AdChoices badge, call to
 * action, title, icon and a media view sized to the layout. destroy() unregisters the ad's view.
 */
package com.drarerix.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

public class FacebookHandler extends AdsHandler {
    private static final boolean ENABLE_FACEBOOK_TEST_DEVICE = false;

    private NativeAd mFacebookNativeAd;
    private final String mPlacementId;
    private AdChoicesView adChoicesView;

    private AdListener mAdListener = new AdListener() {

        @Override
        public void onError(Ad ad, AdError error) {
            // A null error is reported with the message "F null".
            String msg = error != null ? error.getErrorMessage() : "F null";
            debugLog("Facebook: onError, " + msg);
            setState(AdState.NO_AD);
            if (error != null) {
                error.getErrorCode();
            }
            onLoadFailed(FacebookHandler.this, msg);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            debugLog("Facebook: onAdLoaded");
            setState(AdState.LOADED);
            // The identity check ignores callbacks from an ad object that a later load() has
            // already replaced.
            if (mFacebookNativeAd != null && mFacebookNativeAd == ad) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops any view registered for this ad before onLoaded lets listeners
                        // display it.
                        mFacebookNativeAd.unregisterView();
                        onLoaded(FacebookHandler.this);
                    }
                });
                debugLog("Facebook: onAdsLoaded");
            } else {
                Log.e(TAG, "Facebook: error! maybe race condition, mFacebookNativeAd:" + mFacebookNativeAd + ", ad:" + ad);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            debugLog("Facebook: onAdClicked");
            // Clicks are forwarded only when a listener was supplied.
            if (mListener != null) {
                mListener.onClicked(FacebookHandler.this);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            debugLog("Facebook: onLoggingImpression");
        }
    };

    public FacebookHandler(Activity activity, String placementId, ViewGroup container, OnAdListener listener) {
        super(activity, container, listener);
        mPlacementId = placementId;
    }

    public static void addTestDevice() {
    }

    public void createView() {
        // The layout is inflated once and added to the container only while it has no parent, so
        // repeated display() calls reuse it.
        if (mLayout == null) {
            inflateLayout(R.layout.banner_large_facebook);
        }

        if (mLayout != null && mLayout.getParent() == null) {
            mContainer.addView(mLayout);
        }
    }

    @Override
    public void init() {
        addTestDevice();
    }

    @Override
    public boolean load() {
        debugLog("load Facebook Ad");

        // While a request is pending, the current NativeAd is kept; otherwise each call replaces
        // it with a fresh one.
        if (isLoading()) {
            debugLog("facebook ad is loading");
            return true;
        }

        mFacebookNativeAd = new NativeAd(mActivity, mPlacementId);
        mFacebookNativeAd.setAdListener(mAdListener);
        mFacebookNativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);

        setState(AdState.LOADING);
        return true;
    }


    private void inflateAd(final NativeAd nativeAd) {
        // Nothing is filled in before createView() has produced a layout.
        if (mLayout == null) {
            return;
        }

        mLayout.setVisibility(View.VISIBLE);
        ViewGroup adView = mLayout;

        // The AdChoices view belongs to one ad, so the previous ad's view is replaced; without the
        // dedicated container it goes first in the layout.
        if (adChoicesView != null && adChoicesView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adChoicesView.getParent()).removeView(adChoicesView);
            adChoicesView = null;
        }
        if (adChoicesView == null && mActivity != null) {
            adChoicesView = new AdChoicesView(mActivity, nativeAd, true);

            ViewGroup adChoiceContainer = (ViewGroup) adView.findViewById(R.id.native_ad_choice_container);

            if (adChoiceContainer != null) {
                adChoiceContainer.addView(adChoicesView);
            } else {
                adView.addView(adChoicesView, 0);
            }
        }

        if (adChoicesView != null) {
            adChoicesView.setVisibility(View.VISIBLE);
        }

        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        TextView nativeAdCallToAction = (TextView) adView.findViewById(R.id.native_ad_call_to_action);

        if (nativeAdCallToAction != null) {
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            nativeAdCallToAction.setVisibility(View.VISIBLE);
        }

        if (nativeAdTitle != null) {
            nativeAdTitle.setText(nativeAd.getAdTitle());
        }

        if (nativeAdIcon != null) {
            nativeAdIcon.setVisibility(View.VISIBLE);
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

        }

        if (nativeAdMedia != null) {
            nativeAdMedia.setVisibility(View.VISIBLE);
            DisplayMetrics display = mActivity.getResources().getDisplayMetrics();
            // The width is the laid-out layout width, or the screen width before layout. The
            // height defaults to a third of the screen.
            int layoutWidth = mLayout.getWidth() > 0 ? mLayout.getWidth() : display.widthPixels;
            int layoutHeight = display.heightPixels / 3;

            NativeAd.Image coverImage = nativeAd.getAdCoverImage();
            if (coverImage != null) {
                // The height keeps the cover image's aspect ratio at that width, capped at a third
                // of the screen. With a 1080 px layout, a 1200x628 cover and a 1920 px screen,
                // 1080/1200 = 0.9 gives 565, under the 640 cap.
                double aspectratio = (double) layoutWidth / coverImage.getWidth();
                layoutHeight = (int) (aspectratio * coverImage.getHeight());
                layoutHeight = Math.min(layoutHeight, display.heightPixels / 3);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
            nativeAdMedia.setLayoutParams(layoutParams);
            nativeAdMedia.setNativeAd(nativeAd);
        }

        // Registers the whole layout so that interaction on any part of it goes to the ad.
        nativeAd.registerViewForInteraction(adView);

    }

    @Override
    public boolean display() {
        // The layout is filled only once an ad has loaded; the return value is false in either
        // case.
        if (isLoaded()) {
            createView();
            inflateAd(mFacebookNativeAd);
        }

        return false;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mFacebookNativeAd != null) {
            mFacebookNativeAd.unregisterView();
        }
    }
}
