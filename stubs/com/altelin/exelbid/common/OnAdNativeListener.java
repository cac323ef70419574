/*
 * Stand-in for the ExelBid ad SDK (com.altelin.exelbid): the ad network cannot be had here. Only
 * the members the app calls.
 */
package com.altelin.exelbid.common;

public interface OnAdNativeListener {

    void onLoaded();

    void onFailed(ExelBidError error);

    void onShow();

    void onClick();
}
