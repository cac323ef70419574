/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): the ad network cannot be had here.
 * Only the members the app calls. Sizes are in dp.
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int mWidth;
    final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
