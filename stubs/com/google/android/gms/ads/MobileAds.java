/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): the ad network cannot be had here,
 * so every ad request ends in onAdFailedToLoad, reported later on the main thread as the network
 * would. Only a test's own call to setTestAdsLoad lets requests deliver an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    static boolean sTestAdsLoad;

    public static void initialize(Context context, String applicationId) {
    }

    /** For tests only (nothing in the app calls it): lets the requests answered from now on deliver. */
    public static void setTestAdsLoad(boolean load) {
        sTestAdsLoad = load;
    }
}
