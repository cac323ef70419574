/*
 * Declares static native image operations on JBitmap and android.graphics.Bitmap: conversion
 * between the two types, rectangle copy and crop, rotation, flipping, mirroring, zoom and resize,
 * plus rotation of raw YUV byte arrays. No method has a Java body. All of them are bound to the
 * libraries that the static initializer loads through JNILoader when the class is first
 * initialized.
 */
package com.renlarex.jdk.jni;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.renlarex.jdk.datastruct.JBitmap;
import com.renlarex.jdk.define.J_Genernal;

public class JAndroidBitmapJNI {
    static {
        JNILoader.loadLibrary(J_Genernal.LIBRARY_LIST);
    }
    
    public static native int convert(final JBitmap inBitmap, final JBitmap outBitmap);

    public static native int convert(final JBitmap inBitmap, final Bitmap outBitmap);

    public static native int convert(final Bitmap inBitmap, final JBitmap outBitmap);
    
    public static native int copyRect(final JBitmap inBitmap, final JBitmap outBitmap, final Rect srcRect);

    public static native int rotate(final JBitmap inBitmap, final JBitmap outBitmap, final int angle);

    public static native byte[] rotateYuv(final byte[] yuvData, final int width, final int height, final int angle);

    /**
     * Unlike the overload above, which returns a byte array, this form takes its destination array
     * from the caller and returns an int.
     */
    public static native int rotateYuv(final byte[] srcYuvData, byte[] dstYuvData, final int width, final int height, final int angle);
    
    public static native int flipH(final JBitmap inBitmap);

    public static native int mirrorXBitmap(final Bitmap inBitmap);

    public static native int mirrorYBitmap(final Bitmap inBitmap);

    public static native int zoomIn(final JBitmap inBitmap, final JBitmap outBitmap, final float scaleValue);

    public static native int crop(final JBitmap inBitmap, final JBitmap outBitmap, final Rect srcRect);

    public static native int resize(final JBitmap inBitmap, final JBitmap outBitmap);
}
