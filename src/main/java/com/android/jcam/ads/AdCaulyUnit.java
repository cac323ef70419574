/*
 * Declares an empty class with no fields or methods.
 */
package com.android.jcam.ads;

public class AdCaulyUnit {
}
