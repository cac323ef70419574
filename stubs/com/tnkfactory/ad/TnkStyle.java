/*
 * Stand-in for the TNK ad SDK (com.tnkfactory.ad): the ad network cannot be had here. Only the
 * members the app calls.
 */
package com.tnkfactory.ad;

/** Style settings of the SDK's own screens (the offer wall); the stand-in shows none. */
public class TnkStyle {

    public static class AdWall {
        public static boolean showProgress = true;

        public static class Detail {
            public static boolean showProgress = true;
        }
    }
}
