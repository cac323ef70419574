/*
 * Stand-in for the Cauly ad SDK (com.fsn.cauly): the ad network cannot be had here. Only the
 * members the app calls.
 */
package com.fsn.cauly;

public class CaulyNativeAdHelper {

    private static final CaulyNativeAdHelper sInstance = new CaulyNativeAdHelper();

    public static CaulyNativeAdHelper getInstance() {
        return sInstance;
    }

    /** Frees the SDK's cached ads; the stand-in keeps none. */
    public void destroy() {
    }
}
