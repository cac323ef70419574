/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): the ad network cannot be had here.
 * Only the members the app calls.
 */
package com.facebook.ads;

public interface Ad {
}
