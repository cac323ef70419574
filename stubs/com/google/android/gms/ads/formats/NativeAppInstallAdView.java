/*
 * Stand-in for Google Mobile Ads native ad formats (com.google.android.gms.ads.formats): the ad
 * network cannot be had here, so no native ad is ever made. Only the members the app calls.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {

    private View mIconView;
    private View mPriceView;
    private View mStarRatingView;
    private View mStoreView;

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) {
        mIconView = view;
    }

    public View getIconView() {
        return mIconView;
    }

    public void setPriceView(View view) {
        mPriceView = view;
    }

    public View getPriceView() {
        return mPriceView;
    }

    public void setStarRatingView(View view) {
        mStarRatingView = view;
    }

    public View getStarRatingView() {
        return mStarRatingView;
    }

    public void setStoreView(View view) {
        mStoreView = view;
    }

    public View getStoreView() {
        return mStoreView;
    }

    /**
     * Dropped here, while the library keeps this view to show the ad's media.
     */
    public void setMediaView(MediaView view) {
    }
}
