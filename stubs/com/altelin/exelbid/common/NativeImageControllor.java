/*
 * Stand-in for the ExelBid ad SDK (com.altelin.exelbid): the ad network cannot be had here. Only
 * the members the app calls.
 */
package com.altelin.exelbid.common;

import android.graphics.Bitmap;

/** Lets the app change an ad's images before they are shown. */
public interface NativeImageControllor {

    Bitmap mainImageDisplay(Bitmap srcBitmap, int designedWidth, int designedHeight);

    Bitmap iconImageDisplay(Bitmap srcBitmap, int designedWidth, int designedHeight);
}
