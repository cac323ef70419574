/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): the ad network cannot be had here.
 * Only the members the app calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /** The code a load reports when the network has no ad for it. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        /**
         * Ignored here, while the library marks that device to receive test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
