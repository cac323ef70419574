/*
 * Stand-in for Google Mobile Ads native ad formats (com.google.android.gms.ads.formats): the ad
 * network cannot be had here, so no native ad is ever made. Only the members the app calls.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

public abstract class NativeAppInstallAd extends NativeAd {

    public abstract VideoController getVideoController();

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract CharSequence getPrice();

    public abstract CharSequence getStore();

    public abstract Double getStarRating();

    public abstract NativeAd.Image getIcon();
}
