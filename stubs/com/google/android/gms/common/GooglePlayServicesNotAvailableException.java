/*
 * Stand-in for Google Play services' exception (com.google.android.gms.common): Play services
 * cannot be had here. AdvertisingIdClient declares it, as the real one does.
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
