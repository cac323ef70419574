/*
 * Orientation codes 0 to 3, one per clockwise quarter turn, not degree values.
 */
package com.renlarex.jdk.define;

public class J_ImageOrientation {
    public static final int NORMAL  = 0;
    public static final int CW90    = 1;
    public static final int CW180   = 2;
    public static final int CW270   = 3;
}
