/*
 * Declares a second set of static native filters, each with a JBitmap overload and an
 * android.graphics.Bitmap overload: variable blur, gray scale, color vignetting, hue, saturation,
 * contrast, brightness, gamma, color blending, glow, and a generic apply that takes an effect code
 * and an optional Rect. Unlike those in JCameraEffectorJNI, its code constants are final and so
 * can serve as switch case labels. The native bodies come from the libraries loaded by the static
 * initializer through JNILoader.
 */
package com.renlarex.jdk.jni;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.renlarex.jdk.datastruct.JBitmap;
import com.renlarex.jdk.define.J_Genernal;

public class JFilterEffectJNI {
    public static final int DIRECTION_HORIZONTAL = 0;
    public static final int DIRECTION_VERTICAL   = 1;
    public static final int DIRECTION_DIAGONAL   = 2;

    /**
     * GAMMA codes run from 0 to 3, but brightnessGamma takes its type as a plain int, so Java does
     * not restrict it to these values.
     */
    public static final int GAMMA_NONE         = 0;
    public static final int GAMMA_MINUS_17     = 1;
    public static final int GAMMA_PLUS_13      = 2;
    public static final int GAMMA_PLUS_17      = 3;

    public static final int BLEND_TYPE_SOFTLIGHT = 0;
    public static final int BLEND_TYPE_LINEAR = 1;
    public static final int BLEND_TYPE_OVERLAY = 2;
    public static final int BLEND_TYPE_SCREEN = 3;
    
    
    static {
        JNILoader.loadLibrary(J_Genernal.LIBRARY_LIST);
    }

    public static native int create();

    public static native int destroy();

    public static native int initialize();

    public static native int variableBlur(final JBitmap srcBitmap, Rect rect, int radius);

    public static native int variableBlur(final Bitmap srcBitmap, Rect rect, int radius);

    public static native int colorGrayScale(final JBitmap srcBitmap, int gradation);

    public static native int colorGrayScale(final Bitmap srcBitmap, int gradation);

    public static native int colorVignetting(final JBitmap srcBitmap, int gradation, int blurValue);

    public static native int colorVignetting(final Bitmap srcBitmap, int gradation, int blurValue);

    public static native int hue(final JBitmap srcBitmap, int level);

    public static native int hue(final Bitmap srcBitmap, int level);

    public static native int saturation(final JBitmap srcBitmap, int level);

    public static native int saturation(final Bitmap srcBitmap, int level);

    public static native int contrast(final JBitmap srcBitmap, int level);

    public static native int contrast(final Bitmap srcBitmap, int level);

    public static native int brightness(final JBitmap srcBitmap, int level);

    public static native int brightness(final Bitmap srcBitmap, int level);

    public static native int brightnessGamma(final JBitmap srcBitmap, int type);

    public static native int brightnessGamma(final Bitmap srcBitmap, int type);
    
    /**
     * blending takes a BLEND_TYPE code and the blend color as three separate ints rather than one
     * packed color.
     */
    public static native int blending(final JBitmap srcBitmap, int type, int colorR, int colorG, int colorB);

    public static native int blending(final Bitmap srcBitmap, int type, int colorR, int colorG, int colorB);
    
    public static native int glow(final JBitmap srcBitmap, int level);

    public static native int glow(final Bitmap srcBitmap, int level);
    
    public static native int apply(final JBitmap srcBitmap, int effect);

    /**
     * apply comes in four forms, JBitmap or Bitmap, each with or without a Rect; the Rect forms
     * add a region argument to the same effect code.
     */
    public static native int apply(final JBitmap srcBitmap, int effect, Rect rect);
    
    public static native int apply(final Bitmap srcBitmap, int effect);

    public static native int apply(final Bitmap srcBitmap, int effect, Rect rect);
    
}
