/*
 * Integer codes for camera shot modes, grouped in hexadecimal blocks rather than numbered in
 * sequence. Every value is distinct, so each can be its own case label in a switch.
 */
package com.renlarex.jdk.define;

public class J_ShotMode {
    public static final int None = 0x0;
    public static final int FaceDetect = 0x1;
    public static final int SmileDetect = 0x2;
    public static final int BlinkDetect = 0x3;
    public static final int Panorama = 0x4;
    public static final int Continuous = 0x5;
    public static final int WinkShutter = 0x300;
    /**
     * Face, mask and beauty related modes sit at 0x21, 0x41 to 0x42 and 0x61 to 0x64.
     */
    public static final int FaceEffect = 0x21;
    public static final int ImageEffect = 0x200;
    public static final int AnimalMask = 0x41;
    public static final int FrameEffect = 0x42;
    public static final int Sampler = 0x600;
    public static final int HeadTracking = 0x700;
    public static final int Beauty = 0x62;
    public static final int Art = 0x63;
    public static final int Cartoon = 0x64;
    public static final int OutFocusBG = 0x61;
}
