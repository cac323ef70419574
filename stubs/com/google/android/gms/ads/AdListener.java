/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): the ad network cannot be had here.
 * Only the members the app calls.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }
}
