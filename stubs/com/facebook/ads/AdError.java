/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): the ad network cannot be had here.
 * Only the members the app calls.
 */
package com.facebook.ads;

public class AdError {

    /** What a load reports when the network has no ad for it. */
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int mErrorCode;
    private final String mErrorMessage;

    public AdError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
