/*
 * Integer codes for face, animal mask, art and image effects, each family in its own numeric range
 * with __MIN and __MAX bounds that callers can use for range checks. They are compile-time
 * constants, so their values are inlined into code that uses them, and changing one requires
 * recompiling those callers.
 */
package com.renlarex.jdk.define;

public class J_EffectorType {

    /**
     * Zero lies below every family's range.
     */
    public final static int EFFECTOR_TYPE_NONE = 0;

    public final static int FACE_EFFECT_NONE = 0x00000097;//151
    public final static int FACE_EFFECT_MONOTONE = 0x00000098;//152
    public final static int FACE_EFFECT_BIGHEAD = 0x00000099;//153
    public final static int FACE_EFFECT_FACIALCOLOR = 0x0000009A;//154
    public final static int FACE_EFFECT_OUTFOCUSING = 0x0000009B;//155
    /**
     * Same value as FACE_EFFECT_OUTFOCUSING, so the two cannot be told apart and cannot both be
     * case labels in one switch.
     */
    public final static int FACE_EFFECT_SPOTLIGHT = 0x0000009B;//155
    public final static int FACE_EFFECT_RADIALBLUR = 0x0000009C;//156
    public final static int FACE_EFFECT_MOSAIC = 0x0000009D;//157
    public final static int FACE_EFFECT_CONVEX = 0x0000009E;//158
    /**
     * Same value as FACE_EFFECT_CONVEX, with the same limits.
     */
    public final static int FACE_EFFECT_FISHEYE = 0x0000009E;//158
    public final static int FACE_EFFECT_CONCAVE = 0x0000009F;//159
    public final static int FACE_EFFECT_BEAUTYBLUR = 0x000000A0;//160
    public final static int FACE_EFFECT_HEATUP = 0x000000A1;//161
    public final static int FACE_EFFECT_SNOW = 0x000000A2;//162
    public final static int FACE_EFFECT_SEPIA = 0x000000A3;//163
    public final static int FACE_EFFECT_OLDFILM = 0x000000A4;//164
    public final static int FACE_EFFECT__MIN = FACE_EFFECT_NONE;
    /**
     * Ends at SNOW (162), so a range check from __MIN to __MAX rejects SEPIA (163) and OLDFILM
     * (164).
     */
    public final static int FACE_EFFECT__MAX = FACE_EFFECT_SNOW;

    /*Frame effect type*/
    public final static int ANIMAL_MASK__MIN = 1; //0x00000001
    public final static int ANIMAL_MASK_DOG = 1;//1
    public final static int ANIMAL_MASK_DUCK = 2;//2
    public final static int ANIMAL_MASK_RABBIT = 3;//3
    public final static int ANIMAL_MASK_PIRATE = 4;//4
    public final static int ANIMAL_MASK_PIRATE2 = 5;//5
    public final static int ANIMAL_MASK_VIKING = 6;//6
    public final static int ANIMAL_MASK_WITCH = 7;//7
    public final static int ANIMAL_MASK_PHARAOH = 8;//8
    public final static int ANIMAL_MASK_PUMPKIN = 9;//9
    public final static int ANIMAL_MASK__MAX = ANIMAL_MASK_PUMPKIN;
    /**
     * Value 22 lies outside 1 to ANIMAL_MASK__MAX (9), so it does not pass that range check.
     */
    public final static int ANIMAL_MASK_RANDOM = 0x00000016;

    /*Art effect type*/
    public final static int ART__MIN = 0x00000033; //0x00000033
    public final static int ART_NORMAL = 0x00000033;//51
    /**
     * Declared out of numeric order; ART__MAX uses it because 54 is the highest art code, so 51 to
     * 54 covers all four.
     */
    public final static int ART_COLD = 0x00000036;//54
    public final static int ART_WARM = 0x00000034;//52
    public final static int ART_GRAY = 0x00000035;//53
    public final static int ART__MAX = ART_COLD;



    /**
     * Image effect codes run contiguously from 101 to 118, so every value in the range maps to
     * exactly one named effect.
     */
    public final static int IMAGE_EFFECT__MIN = 0x00000065; //0x00000065
    public final static int IMAGE_EFFECT_LOMO = 0x00000065;//101
    public final static int IMAGE_EFFECT_SEPIA = 0x00000066;//102
    public final static int IMAGE_EFFECT_GRAY = 0x00000067;//103
    public final static int IMAGE_EFFECT_VINTAGE = 0x00000068;//104
    public final static int IMAGE_EFFECT_AUTOBRIGHTNESS = 0x00000069;//105
    public final static int IMAGE_EFFECT_AUTOLEVEL = 0x0000006A;//106
    public final static int IMAGE_EFFECT_AUTOCONTRAST = 0x0000006B;//107
    public final static int IMAGE_EFFECT_OILPAINTING = 0x0000006C;//108
    public final static int IMAGE_EFFECT_SKETCH = 0x0000006D;//109
    public final static int IMAGE_EFFECT_EMBOSSING = 0x0000006E;//110
    public final static int IMAGE_EFFECT_SHARPEN = 0x0000006F;//111
    public final static int IMAGE_EFFECT_MOTIONBLUR = 0x00000070;//112
    public final static int IMAGE_EFFECT_SOLARIZE = 0x00000071;//113
    public final static int IMAGE_EFFECT_GLOW = 0x00000072;//114
    public final static int IMAGE_EFFECT_VIVID = 0x00000073;//115
    public final static int IMAGE_EFFECT_AUTOWB = 0x00000074;//116
    public final static int IMAGE_EFFECT_AUTOEXPOSURE = 0x00000075;//117
    public final static int IMAGE_EFFECT_IMAGECONVEX = 0x00000076;//118
    public final static int IMAGE_EFFECT__MAX = IMAGE_EFFECT_IMAGECONVEX;

}
