/*
 * Declares an empty class in the ads package with no members.
 */
package com.android.jcam.ads;

public class AdVungle {
}
