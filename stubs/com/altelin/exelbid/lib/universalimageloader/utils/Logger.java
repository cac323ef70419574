/*
 * Stand-in for the image loader inside the ExelBid ad SDK (com.altelin.exelbid.lib): the SDK
 * cannot be had here. The part the image-loader files of this app need; only what they call.
 */
package com.altelin.exelbid.lib.universalimageloader.utils;

import android.util.Log;

public final class Logger {

    private static final String TAG = "ImageLoader";

    public static void error(Throwable e) {
        Log.e(TAG, e.getMessage(), e);
    }
}
