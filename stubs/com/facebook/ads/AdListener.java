/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): the ad network cannot be had here.
 * Only the members the app calls.
 */
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
