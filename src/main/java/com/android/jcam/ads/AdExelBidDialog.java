package com.android.jcam.ads;

import android.app.Activity;
import android.view.View;

import com.altelin.exelbid.ExelBidNative;
import com.altelin.exelbid.common.ExelBidError;
import com.altelin.exelbid.common.NativeAsset;
import com.altelin.exelbid.common.NativeViewBinder;
import com.altelin.exelbid.common.OnAdNativeListener;

/**
 * Exit dialog that shows an ExelBid native ad in its body, as AdFacebookDialog does for Facebook.
 * The ad's views are the banner_large_default layout; the SDK callbacks go on to the listener that
 * setAdNativeListener gives. isReady() is true while a loaded ad waits to be shown.
 */
public class AdExelBidDialog extends NativeDialog implements OnAdNativeListener {

    private final ExelBidNative mExelBidNative;
    private OnAdNativeListener mAdNativeListener;
    private boolean mIsReady = false;

    public AdExelBidDialog(Activity activity, String unitId) {
        super(activity);
        // The view binder below looks up the ad's views by id in this layout.
        View adView = setView(com.drarerix.ads.R.layout.banner_large_default);
        mExelBidNative = new ExelBidNative(activity, unitId, this);
        mExelBidNative.setRequiredAsset(new NativeAsset[]{NativeAsset.MAINIMAGE});
        mExelBidNative.setNativeViewBinder(new NativeViewBinder.Builder(adView)
                .mainImageId(com.drarerix.ads.R.id.native_main_image)
                .callToActionButtonId(com.drarerix.ads.R.id.native_ad_call_to_action)
                .titleTextViewId(com.drarerix.ads.R.id.native_ad_title)
                .textTextViewId(com.drarerix.ads.R.id.native_ad_body)
                .iconImageId(com.drarerix.ads.R.id.native_ad_icon)
                .build());
    }

    /**
     * May stay null; the SDK's callbacks are then dropped.
     */
    public void setAdNativeListener(OnAdNativeListener listener) {
        mAdNativeListener = listener;
    }

    public void loadAd() {
        // Cleared at the request, so an earlier ad is not reported ready while a new one loads.
        mIsReady = false;
        mExelBidNative.loadAd();
    }

    public boolean isReady() {
        return mIsReady;
    }

    /**
     * The ad goes into its views as the dialog shows, and is used up by that.
     */
    @Override
    public void show() {
        super.show();
        // The shown ad is used up; isReady stays false until a new loadAd succeeds.
        mIsReady = false;
        mExelBidNative.show();
    }

    @Override
    public void onLoaded() {
        // onLoaded is the only place that sets the ad ready.
        mIsReady = true;
        if (mAdNativeListener != null) {
            mAdNativeListener.onLoaded();
        }
    }

    @Override
    public void onFailed(ExelBidError error) {
        // A failed load leaves nothing to show.
        mIsReady = false;
        if (mAdNativeListener != null) {
            mAdNativeListener.onFailed(error);
        }
    }

    @Override
    public void onShow() {
        if (mAdNativeListener != null) {
            mAdNativeListener.onShow();
        }
    }

    @Override
    public void onClick() {
        if (mAdNativeListener != null) {
            mAdNativeListener.onClick();
        }
    }
}
