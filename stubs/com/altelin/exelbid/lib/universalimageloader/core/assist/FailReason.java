/*
 * Stand-in for the image loader inside the ExelBid ad SDK (com.altelin.exelbid.lib): the SDK
 * cannot be had here. The part the image-loader files of this app need; only what they call.
 */
package com.altelin.exelbid.lib.universalimageloader.core.assist;

/** Why an image failed to load. */
public class FailReason {
}
