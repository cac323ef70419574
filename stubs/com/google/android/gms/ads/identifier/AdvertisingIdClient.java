/*
 * Stand-in for Google Play services' AdvertisingIdClient (Play services cannot be had here).
 * Only the members the app calls; with no Play services on this host the lookup fails as the
 * service does when it is missing.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException,
            GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // Unlike the library, there is no main-thread check; the library throws
        // IllegalStateException there.
        throw new IOException("Google Play services is not available");
    }

    /** The lookup's answer; it always fails here, so none is ever made. */
    public abstract static class Info {
        public abstract String getId();
    }
}
