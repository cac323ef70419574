/*
 * Stand-in for the Cauly ad SDK (com.fsn.cauly): the ad network cannot be had here. Only the
 * members the app calls.
 */
package com.fsn.cauly;

public interface CaulyNativeAdViewListener {

    void onReceiveNativeAd(CaulyNativeAdView view, boolean isChargeableAd);

    void onFailedToReceiveNativeAd(CaulyNativeAdView view, int errorCode, String errorMsg);
}
