package com.renlarex.jdk.datastruct;

/**
 * A raw image handed to the native side: pixel data with its size, format and orientation.
 */
public class JBitmap {
    public int width;
    public int height;
    /**
     * 1026 is camera preview data in NV21: a Y plane, then interleaved V/U at half size.
     */
    public int format;
    /**
     * A J_ImageOrientation code 0 to 3: how far the content is turned clockwise, in quarter turns.
     */
    public int orientation = 0;
    /**
     * For NV21 this holds width*height*3/2 bytes: 640x480 gives 460800.
     */
    public byte[] data;

    public JBitmap(int width, int height, int format, byte[] data) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.data = data;
    }
}
