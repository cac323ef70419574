/*
 * Shows a Cauly native ad inside the container passed to AdsHandler. init() builds the ad view,
 * bound to the large Cauly banner layout and its view ids. load() requests an ad and marks the
 * handler LOADING. The receive and fail callbacks then set LOADED or NO_AD and report through the
 * base callbacks, and display() attaches the loaded ad to the container. load() returns false
 * until init() has created the ad view.
 */
package com.drarerix.ads;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyNativeAdHelper;
import com.fsn.cauly.CaulyNativeAdInfoBuilder;
import com.fsn.cauly.CaulyNativeAdView;
import com.fsn.cauly.CaulyNativeAdViewListener;

public class CaulyHandler extends AdsHandler implements CaulyNativeAdViewListener {
    private final String mAppCode;
    CaulyNativeAdView mNativeAd;

    public CaulyHandler(Activity activity, String app_code, ViewGroup container, OnAdListener listener) {
        super(activity, container, listener);
        mAppCode = app_code;
    }

    @Override
    public void init() {
        CaulyAdInfo nativeAdInfo = new CaulyNativeAdInfoBuilder(mAppCode)
                .layoutID(R.layout.banner_large_cauly)
                .iconImageID(R.id.native_ad_icon)
                .titleID(R.id.native_ad_title)
                .subtitleID(R.id.native_ad_sub_title)
                .textID(R.id.native_ad_body)
                .mainImageID(R.id.native_main_image)
                .mainImageOrientation(CaulyAdInfo.Orientation.LANDSCAPE).build();
        mNativeAd = new CaulyNativeAdView(mActivity);
        mNativeAd.setAdInfo(nativeAdInfo);
        mNativeAd.setAdViewListener(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Tears down the library's shared helper instance in addition to the base state.
        CaulyNativeAdHelper.getInstance().destroy();
    }

    @Override
    public boolean load() {
        if (mNativeAd == null) {
            return false;
        }

        // A pending request is not repeated. Returning true still reports that loading is under
        // way.
        if (isLoading()) {
            debugLog("Cauly Ad" + ", loading");
            return true;
        }

        mNativeAd.request();
        setState(AdState.LOADING);
        // The ad view itself serves as the handler's layout.
        mLayout = mNativeAd;
        return true;
    }

    @Override
    public boolean display() {
        if (isLoaded() && mNativeAd != null) {
            mNativeAd.attachToView(mContainer);
            return true;
        }

        return false;
    }

    @Override
    public void onFailedToReceiveNativeAd(CaulyNativeAdView view, int errorCode, String errorMsg) {
        Log.e("Cauly", "onFailedToReceiveNativeAd, error:" + errorMsg);
        setState(AdState.NO_AD);
        onLoadFailed(this, errorMsg);
    }

    @Override
    public void onReceiveNativeAd(CaulyNativeAdView view, boolean isChargeableAd) {
        Log.e("Cauly", "onReceiveNativeAd, isChargeableAd:" + isChargeableAd);
        setState(AdState.LOADED);
        // The callback's view replaces the stored one, so display() attaches the view that
        // actually received the ad.
        mNativeAd = view;
        onLoaded(this);
    }
}
