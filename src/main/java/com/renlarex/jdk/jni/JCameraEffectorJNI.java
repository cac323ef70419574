/*
 * Declares the native entry points of an image effect engine: create, initialize and destroy
 * calls, frame resource linking, and effects such as brightness, gamma, color gradation,
 * vignetting, blur, frames and face beautification. Every effect is declared twice, once taking a
 * JBitmap and once an android.graphics.Bitmap, and all of them return an int. Nothing runs in Java
 * beyond the static initializer, which asks JNILoader to load J_Genernal.LIBRARY_LIST. The int
 * fields give codes for the gamma, seasons and art-shot type arguments, plus a set of blend type
 * codes.
 */
package com.renlarex.jdk.jni;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.renlarex.jdk.datastruct.JBitmap;
import com.renlarex.jdk.define.J_Genernal;

public class JCameraEffectorJNI {
    private static final String TAG = "JCameraEffectorJNI";

    /**
     * These codes are public static but not final, so they are not compile-time constants: they
     * are read at run time and cannot serve as switch case labels.
     */
    public static int GAMMA_TYPE_NORMAL = 0;
    public static int GAMMA_TYPE_DARK = 1;
    public static int GAMMA_TYPE_BRIGHT = 2;

    public static int SEASONS_TYPE_ESPRING = 0;
    public static int SEASONS_TYPE_ESUMMER = 1;
    public static int SEASONS_TYPE_EAUTUMN = 2;
    public static int SEASONS_TYPE_EWINTER = 3;

    /**
     * ARTSHOT codes 0 to 3 name the same tones in the same order as J_ShotParam Art_Gray through
     * Art_Normal.
     */
    public static int ARTSHOT_TYPE_EGRAYSCALE = 0;
    public static int ARTSHOT_TYPE_EWARM = 1;
    public static int ARTSHOT_TYPE_ECOLD = 2;
    public static int ARTSHOT_TYPE_ENORMAL = 3;

    /**
     * These four BLEND codes have the same values as the BLEND_TYPE constants in JFilterEffectJNI,
     * which are final there.
     */
    public static int BLEND_TYPE_SOFTLIGHT = 0;
    public static int BLEND_TYPE_LINEAR = 1;
    public static int BLEND_TYPE_OVERLAY = 2;
    public static int BLEND_TYPE_SCREEN = 3;

    static {
        // JNILoader loads libraries only on its first loadLibrary call in the whole program, so if
        // another class's initializer ran first, this call just returns the existing loader.
        JNILoader.loadLibrary(J_Genernal.LIBRARY_LIST);
    }

    /**
     * create, destroy and initialize take no arguments, so none of them refers to a particular
     * bitmap.
     */
    public static native int create();

    public static native int destroy();

    public static native int initialize();

    public static native int linkFrameResource(String path);
    
    public static native int test(final JBitmap srcBitmap, int a, int b, int c);

    public static native int brightness(final JBitmap srcBitmap, int level);

    public static native int brightnessGamma(final JBitmap srcBitmap, int type);

    public static native int autoColor(final JBitmap srcBitmap);
    
    public static native int autoLevel(final JBitmap srcBitmap);
    
    public static native int contrast(final JBitmap srcBitmap, int level);

    public static native int saturation(final JBitmap srcBitmap, int level);

    public static native int gray(final JBitmap srcBitmap, int level);

    public static native int hsl(final JBitmap srcBitmap, int h, int s, int l);

    public static native int sketch(final JBitmap srcBitmap, int level);

    public static native int emboss(final JBitmap srcBitmap, int level);

    public static native int glow(final JBitmap srcBitmap, int level);

    public static native int vintage(final JBitmap srcBitmap);

    public static native int vivid(final JBitmap srcBitmap);

    public static native int invert(final JBitmap srcBitmap);

    public static native int oldFilm(final JBitmap srcBitmap);

    public static native int holga(final JBitmap srcBitmap);
    
    public static native int cartoon(final JBitmap srcBitmap);

    public static native int seasons(final JBitmap srcBitmap, int type);

    public static native int artShot(final JBitmap srcBitmap, int type);

    /**
     * colorGrayScale here takes a start and an end, while the method of the same name in
     * JFilterEffectJNI takes one gradation; because they sit in different classes, they bind to
     * different native functions.
     */
    public static native int colorGrayScale(final JBitmap srcBitmap, int start, int end);
    
    public static native int colorGradation(final JBitmap srcBitmap, int gradation);

    public static native int customColorGradation(final JBitmap srcBitmap, int gradationRed, int gradationGreen, int gradationBlue);

    public static native int colorVignetting(final JBitmap srcBitmap, int gradation, int blur);
    
    public static native int singleColorGray(final JBitmap srcBitmap, int color);

    public static native int customColorGradationVertical(final JBitmap srcBitmap, int gradationRed, int gradationGreen, int gradationBlue);

    public static native int customColorGradationHorizontal(final JBitmap srcBitmap, int gradationRed, int gradationGreen, int gradationBlue);

    public static native int vignetting(final JBitmap srcBitmap, int vignettingLevel);

    public static native int variableBlur(final JBitmap srcBitmap, Rect rect, int level);

    public static native int gaussianBlur(final JBitmap srcBitmap, int level);
    
    public static native int frame(final JBitmap srcBitmap, int type);

    /**
     * facebeauty takes an array of Rects, so one call can pass several regions, together with four
     * int settings.
     */
    public static native int facebeauty(final JBitmap srcBitmap, Rect[] rect, int blur, int whiteTeeth, int skinNoiseReduction, int lipsColor);
    /**
     * From here on each effect is declared again with an android.graphics.Bitmap in place of the
     * JBitmap. Because each pair differs only in that parameter type, a call whose first argument
     * is a bare null is ambiguous and needs a cast. JNI tells overloaded natives apart by argument
     * signature, so the native side must provide each overload on its own.
     */
    public static native int autoColor(final Bitmap srcBitmap);
	
    public static native int autoLevel(final Bitmap srcBitmap);
	
    public static native int cartoon(final Bitmap srcBitmap);

    public static native int test(final Bitmap srcBitmap, int a, int b, int c);
    public static native int customColorGradationHorizontal(final Bitmap srcBitmap, int gradationRed, int gradationGreen, int gradationBlue);

    public static native int customColorGradationVertical(final Bitmap srcBitmap, int gradationRed, int gradationGreen, int gradationBlue);

    public static native int singleColorGray(final Bitmap srcBitmap, int color);
    
    public static native int seasons(final Bitmap srcBitmap, int type);
    
    public static native int customColorGradation(final Bitmap srcBitmap, int gradationRed, int gradationGreen, int gradationBlue);

    public static native int colorVignetting(final Bitmap srcBitmap, int gradation, int blur);
    
    public static native int colorGradation(final Bitmap srcBitmap, int gradation);

    public static native int colorGrayScale(final Bitmap srcBitmap, int start, int end);

    public static native int facebeauty(final Bitmap srcBitmap, Rect[] rect, int blur, int whiteTeeth, int skinNoiseReduction, int lipsColor);
    
    public static native int artShot(final Bitmap srcBitmap, int type);

    public static native int vignetting(final Bitmap srcBitmap, int vignettingLevel);

    public static native int holga(final Bitmap srcBitmap);

    public static native int variableBlur(final Bitmap srcBitmap, Rect rect, int radius);

    public static native int gaussianBlur(final Bitmap srcBitmap, int level);
    
    public static native int brightness(final Bitmap srcBitmap, int level);
    
    public static native int brightnessGamma(final Bitmap srcBitmap, int type);
    
    public static native int vintage(final Bitmap srcBitmap);

    public static native int sketch(final Bitmap srcBitmap, int level);

    public static native int emboss(final Bitmap srcBitmap, int level);

    public static native int glow(final Bitmap srcBitmap, int level);

    public static native int vivid(final Bitmap srcBitmap);

    public static native int invert(final Bitmap srcBitmap);

    public static native int contrast(final Bitmap srcBitmap, int level);

    public static native int saturation(final Bitmap srcBitmap, int level);

    public static native int gray(final Bitmap srcBitmap, int level);

    public static native int hsl(final Bitmap srcBitmap, int h, int s, int l);

    public static native int oldFilm(final Bitmap srcBitmap);

    public static native int frame(final Bitmap srcBitmap, int type);
}
