package com.facebook.adx.ads;

/**
 * Events of a BaseInterstitialAd. Every ad ends in onAdClosed or onAdError.
 */
public interface BaseAdListener {
    void onAdLoaded();

    void onAdOpened();

    /**
     * Also sent by showAd when nothing is loaded or the activity is finishing.
     */
    void onAdError();

    void onAdClosed();
}
