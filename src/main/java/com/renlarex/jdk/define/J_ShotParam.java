/*
 * Integer codes for shooting options, grouped by name prefix: panorama, sampler, art tone, face
 * effect, image effect, detection-rectangle drawing and animal mask. The class holds only public
 * static final int constants, so callers pass these plain ints around and compare them. Values
 * repeat across groups: None, Panorama_None, Sampler_None, Art_Gray and FaceEffect_None are all 0,
 * so an int has meaning only once its group is known. Several groups carry __Min and __Max entries
 * that bound the group for range checks.
 */
package com.renlarex.jdk.define;

public class J_ShotParam
{
    public static final int None                   = 0;

    // Panorama
    public static final int Panorama_None          = 0;
    /**
     * Shifting 0x01 left by 4 gives 16.
     */
    public static final int Panorama_Begin         = (0x01 << 4);
    public static final int Panorama_Sync          = 700;

    // Sampler
    public static final int Sampler_None           = 0;
    public static final int Sampler_Begin          = 1;
    public static final int Sampler_4              = 4;
    public static final int Sampler_9              = 9;
    public static final int Sampler_Complete       = 240;
    public static final int Sampler_Error          = 241;
    /**
     * Auto through SaveResult take the consecutive values 224 to 227, while Complete and Error sit
     * at 240 and 241, well above Begin, 4 and 9.
     */
    public static final int Sampler_Auto           = 224;
    public static final int Sampler_Next           = 225;
    public static final int Sampler_Prev           = 226;
    public static final int Sampler_SaveResult     = 227;


    // Art
    public static final int Art_Gray               = 0;
    public static final int Art_Warm               = 1;
    public static final int Art_Cold               = 2;
    public static final int Art_Normal             = 3;

    /**
     * Art values run without gaps from Gray 0 to Normal 3, so a check of Art__Min <= v <= Art__Max
     * accepts exactly these four.
     */
    public static final int Art__Min               = 0;
    public static final int Art__Max               = 3;

    // Face Effect
    public static final int FaceEffect_None        = 0;
    public static final int FaceEffect_MonoTone    = 1;
    public static final int FaceEffect_BigHead     = 2;
    public static final int FaceEffect_FacialColor = 3;
    public static final int FaceEffect_FishEye     = 7;
    public static final int FaceEffect_Concave     = 8;
    /**
     * Convex repeats FishEye's value 7, so code that receives 7 cannot tell the two names apart,
     * and a switch cannot use both as case labels.
     */
    public static final int FaceEffect_Convex      = 7;

    public static final int FaceEffect_SpotLight   = 4;
    public static final int FaceEffect_RadialBlur  = 5;
    public static final int FaceEffect_Mosaic      = 6;
    public static final int FaceEffect_BeautyBlur  = 9;
    public static final int FaceEffect_HeatUp      = 10;
    public static final int FaceEffect_Snow        = 11;

    /**
     * OutFocusing shares 4 with SpotLight, which has the same consequence for switches as the pair
     * sharing 7.
     */
    public static final int FaceEffect_OutFocusing = 4;

    /**
     * Sepia 257 and OldFilm 259 lie above FaceEffect__Max of 11, so a range check against __Min
     * and __Max rejects them.
     */
    public static final int FaceEffect_Sepia       = 257;
    public static final int FaceEffect_OldFilm     = 259;

    public static final int FaceEffect__Min        = 0;
    public static final int FaceEffect__Max        = 11;

    // Image Effect
    public static final int ImageEffect_Lomo             = 0;
    public static final int ImageEffect_Sepia            = 1;
    public static final int ImageEffect_Gray             = 2;
    public static final int ImageEffect_Vintage          = 3;

    public static final int ImageEffect_AutoBrightness   = 4;
    public static final int ImageEffect_AutoLevel        = 5;
    public static final int ImageEffect_AutoContrast     = 6;

    public static final int ImageEffect_OilPainting      = 7;
    public static final int ImageEffect_Sketch           = 8;
    public static final int ImageEffect_Embossing        = 9;

    public static final int ImageEffect_Sharpen          = 10;
    public static final int ImageEffect_MotionBlur       = 11;
    public static final int ImageEffect_Solarize         = 12;
    public static final int ImageEffect_Glow             = 13;

    public static final int ImageEffect_Vivid            = 14;
    public static final int ImageEffect_AutoWB           = 15;
    public static final int ImageEffect_AutoExposure     = 16;
    public static final int ImageEffect_ImageConvex      = 17;


    public static final int ImageEffect__Min             = 0;
    /**
     * ImageEffect values 0 to 17 have no gaps or repeats, so __Max equals the last entry,
     * ImageConvex.
     */
    public static final int ImageEffect__Max             = 17;

    public static final int FaceDetect_DrawRect_Off                   = 0;
    /**
     * 1 << 0 is 1, the same value the Smile, Blink and Wink On flags give as a plain literal.
     */
    public static final int FaceDetect_DrawRect_On                    = (1 << 0);

    public static final int SmileDetect_DrawRect_Off                  = 0;
    public static final int SmileDetect_DrawRect_On                   = 1;
    public static final int BlinkDetect_DrawRect_Off                  = 0;
    public static final int BlinkDetect_DrawRect_On                   = 1;
    public static final int WinkShutter_DrawRect_Off                  = 0;
    public static final int WinkShutter_DrawRect_On                   = 1;

    public static final int AnimalMask_dog                            = 0;
    public static final int AnimalMask_duck                           = 1;
    public static final int AnimalMask_rabbit                         = 2;
    public static final int AnimalMask_pirate                         = 3;
    public static final int AnimalMask_pirate2                        = 4;
    public static final int AnimalMask_viking                         = 5;
    public static final int AnimalMask_witch                          = 6;
    public static final int AnimalMask_pharaoh                        = 7;

    public static final int AnimalMask_pumpkin                        = 8;
    /**
     * Random is 0xff, which is 255, outside AnimalMask__Min to AnimalMask__Max (0 to 8), so a
     * check against that range alone rejects it.
     */
    public static final int AnimalMask_Random                         = 0xff;

    public static final int AnimalMask__Min                           = 0;
    public static final int AnimalMask__Max                           = 8;
}
