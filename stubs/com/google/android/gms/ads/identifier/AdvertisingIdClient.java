/*
 * Stand-in for Google Play services' AdvertisingIdClient (Play services cannot be had here).
 * Only the members the app calls; with no Play services on this host the lookup fails as the
 * service does when it is missing.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("Google Play services is not available");
    }

    public static class Info {
        private String mId;

        public String getId() {
            return mId;
        }
    }
}
