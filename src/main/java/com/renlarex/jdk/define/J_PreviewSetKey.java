/*
 * String keys for the orientation, shot mode and shot parameter preview settings.
 */
package com.renlarex.jdk.define;

public class J_PreviewSetKey {
    public static final String Orientation = "j-orientation";
    public static final String ShotMode = "j-shot-mode";
    public static final String ShotParam = "j-shot-param";
}
