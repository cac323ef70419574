/*
 * Stand-in for the ExelBid ad SDK (com.altelin.exelbid): the ad network cannot be had here. Only
 * the members the app calls.
 */
package com.altelin.exelbid.common;

/** The parts of a native ad that an app can require. */
public enum NativeAsset {
    MAINIMAGE
}
