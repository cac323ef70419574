/*
 * Stand-in for the ExelBid ad SDK (com.altelin.exelbid): the ad network cannot be had here. Only
 * the members the app calls.
 */
package com.altelin.exelbid.common;

public enum ExelBidError {
    NO_FILL("No ad to show"),
    NETWORK_EXCEPTION("Network error");

    private final String mMessage;

    ExelBidError(String message) {
        mMessage = message;
    }

    public String getErrorMessage() {
        return mMessage;
    }
}
