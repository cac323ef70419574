/*
 * Stand-in for the TNK ad SDK (com.tnkfactory.ad): the ad network cannot be had here. Only the
 * members the app calls.
 */
package com.tnkfactory.ad;

public interface NativeAdListener {

    void onFailure(int errCode);

    void onLoad(NativeAdItem item);

    void onClick();

    void onShow();
}
