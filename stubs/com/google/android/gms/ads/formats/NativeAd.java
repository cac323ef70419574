/*
 * Stand-in for Google Mobile Ads native ad formats (com.google.android.gms.ads.formats): the ad
 * network cannot be had here, so no native ad is ever made. Only the members the app calls.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
