/*
 * Turns an integer filter id into a filter object assembled from GLFilter stage classes. The
 * public int constants name each look. getFilterSet switches on one of them, appends its stages to
 * a local list in a fixed order, then returns the single stage itself or, when there are several,
 * a GLFilterGroup wrapping the list. Looks based on colour lookup tables decode a drawable through
 * BitmapFactory at call time, and many other stages take the Context, so the caller must pass a
 * Context with working resources. Nothing is cached or shared between calls; each call builds new
 * stage objects.
 */
package com.drarerix.jimage.gl;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.drarerix.jimage.R;

import java.util.ArrayList;

/**
 * The class has only compile-time int constants and one static factory, with no instance fields,
 * so nothing depends on creating an instance. The constants are static final ints initialised from
 * literals, which is what lets them serve as switch case labels. A new id that gets its own case
 * must be declared the same way, and its value must differ from every value already used as a case
 * label, or the switch will not compile.
 */
public class GLFilterType {

    /**
     * ID_NONE has no case label in getFilterSet, so asking for it goes through the default branch
     * and returns a bare GLFilterBase, not null.
     */
    public static final int ID_NONE = 0;

    /**
     * ID_TEST also has no case label and likewise yields the default bare GLFilterBase; its value
     * 10000 lies outside every other numbered run in the class.
     */
    public static final int ID_TEST = 10000;
    /**
     * Each id from 1000 to 1030 declared here has its own case in getFilterSet. The values are not
     * contiguous: 1005, 1009 and 1019 through 1029 belong to no constant in this class.
     */
    public static final int ID_SKIN_SMOOTHING = 1000;
    public static final int ID_BILATERAL_BLUR = 1001;
    public static final int ID_GAUSSIAN_BLUR = 1002;
    public static final int ID_BOX_BLUR = 1003;
    public static final int ID_SKIN_SMOOTHING_PLUS = 1004;
    /**
     * The amatorka lookup table chosen for this id is also decoded for ID_CARIBBEAN and, after a
     * gamma stage, for ID_VENICE, so editing that drawable changes all three looks.
     */
    public static final int ID_AMATORKA = 1006;
    public static final int ID_MISSETIKATE = 1007;
    public static final int ID_SOFTELEGANCE = 1008;
    public static final int ID_LOMOFI = 1010;
    public static final int ID_AMARO = 1011;
    public static final int ID_RISE = 1012;
    public static final int ID_HUDSON = 1013;
    public static final int ID_XPROII = 1014;
    public static final int ID_SIERRA = 1015;
    public static final int ID_WALDEN = 1016;
    public static final int ID_NASHVILLE = 1017;
    public static final int ID_VALENCIA = 1018;
    public static final int ID_NIGHT = 1030;
    // 2000大段的是自上而下的累加
    public static final int ID_OLD_PHOTO = 2001;
    public static final int ID_ORACLE = 2002;
    public static final int ID_SEER = 2003;
    public static final int ID_DAZZLE1 = 2004;
    public static final int ID_DAZZLE2 = 2005;
    public static final int ID_DAZZLE3 = 2006;
    public static final int ID_DAZZLE4 = 2007;
    public static final int ID_DAZZLE5 = 2008;
    public static final int ID_DAZZLE6 = 2009;
    public static final int ID_KALIF1 = 2010;
    public static final int ID_KALIF2 = 2011;
    public static final int ID_KALIF3 = 2012;
    public static final int ID_KALIF4 = 2013;
    /**
     * Of the nine cross ids, getFilterSet handles 2, 3, 5, 6, 8 and 9. ID_CROSS_8 and ID_CROSS_9
     * add a brightness stage in front of their lookup; the other four are a lookup only.
     */
    public static final int ID_CROSS_1 = 2014;
    public static final int ID_CROSS_2 = 2015;
    public static final int ID_CROSS_3 = 2016;
    public static final int ID_CROSS_4 = 2017;
    public static final int ID_CROSS_5 = 2018;
    public static final int ID_CROSS_6 = 2019;
    public static final int ID_CROSS_7 = 2020;
    public static final int ID_CROSS_8 = 2021;
    public static final int ID_CROSS_9 = 2022;
    public static final int ID_YUMMY_1 = 2023;
    public static final int ID_YUMMY_2 = 2024;
    public static final int ID_YUMMY_3 = 2025;
    public static final int ID_YUMMY_4 = 2026;
    public static final int ID_LIINH = 2027;
    public static final int ID_VINTAGE_1 = 2028;
    public static final int ID_VINTAGE_2 = 2029;
    public static final int ID_VINTAGE_3 = 2030;
    public static final int ID_VINTAGE_4 = 2031;
    public static final int ID_VINTAGE_5 = 2032;
    public static final int ID_RETRO_VINTAGE_1 = 2033;
    public static final int ID_RETRO_VINTAGE_2 = 2034;
    public static final int ID_RETRO_VINTAGE_3 = 2035;
    public static final int ID_RETRO_VINTAGE_4 = 2036;
    public static final int ID_RETRO_VINTAGE_5 = 2037;
    public static final int ID_RETRO_VINTAGE_6 = 2038;
    public static final int ID_RETRO_VINTAGE_7 = 2039;
    public static final int ID_RETRO_VINTAGE_8 = 2040;
    public static final int ID_RETRO_VINTAGE_9 = 2041;
    public static final int ID_WEDDING_2 = 2042;
    public static final int ID_TWIST_3 = 2043;
    // d - 滤镜
    public static final int ID_DARVIANA_2 = 2044;
    public static final int ID_DARVIANA_3 = 2045;
    public static final int ID_DARVIANA_4 = 2046;
    public static final int ID_DARVIANA_5 = 2047;
    public static final int ID_DARVIANA_7 = 2048;
    public static final int ID_DARVIANA_9 = 2049;
    public static final int ID_DARVIANA_10 = 2050;
    public static final int ID_DARVIANA_11 = 2051;
    public static final int ID_DARVIANA_12 = 2052;
    public static final int ID_SATURN_1 = 2053;
    public static final int ID_SATURN_2 = 2054;
    public static final int ID_SATURN_3 = 2055;
    public static final int ID_SATURN_4 = 2056;
    public static final int ID_SATURN_5 = 2057;
    public static final int ID_SPLIT_TONING = 2058;
    public static final int ID_EMBER_1 = 2059;
    public static final int ID_EMBER_2 = 2060;
    public static final int ID_EMBER_3 = 2061;
    /**
     * ID_EMBER_5 takes 2062 and ID_EMBER_6 takes 2063. The value 2064 is then skipped, and the
     * variety run starts at 2065; no constant in this class uses 2064.
     */
    public static final int ID_EMBER_5 = 2062;
    public static final int ID_EMBER_6 = 2063;
    public static final int ID_VARIETY_1 = 2065;
    public static final int ID_VARIETY_2 = 2066;
    public static final int ID_VARIETY_3 = 2067;
    public static final int ID_VARIETY_4 = 2068;
    public static final int ID_VARIETY_5 = 2069;
    public static final int ID_COLORFUL = 2070;
    public static final int ID_HARDLIGHT = 2071;
    public static final int ID_DREAMLIGHT = 2072;
    /**
     * ID_JJ_16 and ID_JJ_17 are declared among the 207x values but hold 2200 and 2201, and the
     * list then resumes with ID_SOFT at 2073, so declaration order does not track numeric order.
     * The highest value in the 2000 run is therefore 2201, while the contiguous values stop at
     * 2076; 2077 is not used anywhere in this class.
     */
    public static final int ID_JJ_16 = 2200;
    public static final int ID_JJ_17 = 2201;
    public static final int ID_SOFT = 2073;
    public static final int ID_ALLEDGES = 2074;
    public static final int ID_HIGH_KEY = 2075;
    public static final int ID_VINTAGE_FILM = 2076;
    // Instagram Start
    public static final int ID_VENICE = 201;
    public static final int ID_ISTANBUL = 202;
    public static final int ID_LISBON = 203;
    public static final int ID_VIENNA = 204;
    public static final int ID_BUDAPEST = 205;
    public static final int ID_GRANADA = 206;
    public static final int ID_BUSAN = 207;
    public static final int ID_PARIS = 208;
    public static final int ID_HANOI = 209;
    public static final int ID_MELBOURNE = 210;
    public static final int ID_KYOTO = 211;
    public static final int ID_FIRENZE = 212;
    public static final int ID_CHICAGO = 213;
    // Instagram End
    public static final int ID_FOOD = 220;
    public static final int ID_LOVE_LOVE = 221;
    public static final int ID_LOVE_VINTAGE = 222;
    public static final int ID_LOVE_SHINE = 223;
    public static final int ID_LOVE_VIVID = 224;
    public static final int ID_LOVE_PINK = 225;
    public static final int ID_LOVE_ORANGE = 226;
    public static final int ID_LOVE_SKY = 227;
    public static final int ID_LOVE_LOVE_PLUS = 228;
    public static final int ID_LOVE_PINK_PLUS = 229;
    public static final int ID_LOVE_ORANGE_PLUS = 230;
    /**
     * The seventeen marry ids run without gaps from 351 to 367, and each has a case; several of
     * them share lookup drawables and add small extra stages.
     */
    public static final int ID_MARRY_ME = 351;
    public static final int ID_MARRY_YOU = 352;
    public static final int ID_MARRY_EXO = 353;
    public static final int ID_MARRY_WJSN = 354;
    public static final int ID_MARRY_BTS = 355;
    public static final int ID_MARRY_GD = 356;
    public static final int ID_MARRY_17 = 357;
    public static final int ID_MARRY_TOP = 358;
    public static final int ID_MARRY_TWICE = 359;
    public static final int ID_MARRY_BTOB = 360;
    public static final int ID_MARRY_GFRD = 361;
    public static final int ID_MARRY_APINK = 362;
    public static final int ID_MARRY_VIXX = 363;
    public static final int ID_MARRY_B1A4 = 364;
    public static final int ID_MARRY_BEAST = 365;
    public static final int ID_MARRY_AOA = 366;
    public static final int ID_MARRY_GOT7 = 367;
    /**
     * The eight I-prefixed ids, 301 to 308, sit numerically between the love run (221 to 230) and
     * the marry run (351 to 367), although they are declared after both.
     */
    public static final int ID_I_CLOUDY = 301;
    public static final int ID_I_SUNNY = 302;
    public static final int ID_I_LOVE = 303;
    public static final int ID_I_SOFT = 304;
    public static final int ID_I_FILM = 305;
    public static final int ID_I_CLOUDY_PLUS = 306;
    public static final int ID_I_FADE = 307;
    public static final int ID_I_FADE_PLUS = 308;
    // Selfie - Filter
    public static final int ID_SELFIE_1 = 501;
    public static final int ID_SELFIE_2 = 502;
    public static final int ID_SELFIE_3 = 503;
    public static final int ID_SELFIE_4 = 504;
    public static final int ID_SELFIE_5 = 505;
    public static final int ID_SELFIE_6 = 506;
    // Gogung - Filter
    public static final int ID_GOGUNG_1 = 551;
    public static final int ID_GOGUNG_2 = 552;
    public static final int ID_GOGUNG_3 = 553;
    public static final int ID_GOGUNG_4 = 554;
    // Food - Filter
    public static final int ID_FOOD_COOL = 401;
    public static final int ID_FOOD_COOLING = 402;
    public static final int ID_FOOD_SWEET = 403;
    public static final int ID_FOOD_WARM = 404;
    public static final int ID_FOOD_NICE = 405;
    public static final int ID_FOOD_CRISPY = 406;
    public static final int ID_FOOD_SOFT = 407;
    public static final int ID_FOOD_CLEAR = 408;
    public static final int ID_FOOD_SOFT_PLUS = 409;
    // BW
    public static final int ID_BW_LIP = 901;
    public static final int ID_BW_BLUE = 27;
    public static final int ID_BW_GREEN = 28;
    public static final int ID_BW_RED = 29;

    /**
     * The small ids from 5 to 139 are declared in no numeric order; for example ID_JOHN (16) comes
     * before ID_RINGO (26), which comes before ID_STUART (19). Checking whether a value is taken
     * therefore means searching the whole block rather than looking at neighbours. Each of these
     * ids has a case in getFilterSet.
     */
    public static final int ID_JOHN = 16;
    public static final int ID_RINGO = 26;
    public static final int ID_STUART = 19;
    public static final int ID_PAUL = 23;
    public static final int ID_GEORGE = 24;
    public static final int ID_PETE = 18;
    public static final int ID_1905 = 12;
    public static final int ID_1917 = 13;
    public static final int ID_1923 = 15;
    public static final int ID_1936 = 14;
    public static final int ID_AZURE = 5;
    public static final int ID_HOLY = 9;
    public static final int ID_SAPPHIRE = 6;
    public static final int ID_AMERICANO = 59;
    public static final int ID_AMETHYST = 98;
    public static final int ID_AQUAMARINE = 129;
    public static final int ID_CAPPUCCINO = 60;
    public static final int ID_AVOCADO = 34;
    public static final int ID_AX = 43;
    public static final int ID_BANANA = 115;
    public static final int ID_BX = 42;
    public static final int ID_BEIGE = 125;
    public static final int ID_BLUEBERRY = 57;
    public static final int ID_BUTTER = 133;
    public static final int ID_CAPRI = 103;
    public static final int ID_CARAMEL = 137;
    public static final int ID_CARIBBEAN = 39;
    public static final int ID_CASHEW = 136;
    public static final int ID_CHAMPAGNE = 126;
    public static final int ID_CHEERFUL = 105;
    public static final int ID_COFFEE = 68;
    public static final int ID_CREAM = 130;
    public static final int ID_DIAMOND = 54;
    public static final int ID_DYESTUFF = 93;
    public static final int ID_EGGPLANT = 99;
    public static final int ID_EMERALD = 32;
    public static final int ID_EROTIC = 76;
    public static final int ID_FRESH = 33;
    public static final int ID_GLOOMY = 51;
    public static final int ID_GX = 46;
    public static final int ID_LATTE = 67;
    public static final int ID_LAVENDER = 97;
    public static final int ID_LIME = 128;
    public static final int ID_LOVELY = 124;
    public static final int ID_MACCHIATO = 84;
    public static final int ID_MILK = 132;
    public static final int ID_MOCHA = 74;
    public static final int ID_NUTCREAM = 135;
    public static final int ID_OLIVE = 47;
    public static final int ID_OMBRE_X1 = 120;
    public static final int ID_OMBRE_X2 = 121;
    public static final int ID_OMBRE_X3 = 122;
    public static final int ID_OMBRE_X4 = 123;
    public static final int ID_OMBRE_Y1 = 116;
    public static final int ID_OMBRE_Y2 = 117;
    public static final int ID_OMBRE_Y3 = 118;
    public static final int ID_OMBRE_Y4 = 119;
    public static final int ID_PERIDOT = 114;
    public static final int ID_PISTACHIO = 134;
    public static final int ID_PENCIL = 95;
    public static final int ID_RAINBOW_R = 86;
    public static final int ID_RAINBOW_O = 87;
    public static final int ID_RAINBOW_Y = 88;
    public static final int ID_RAINBOW_G = 89;
    public static final int ID_RAINBOW_B = 90;
    public static final int ID_RAINBOW_N = 91;
    public static final int ID_RAINBOW_V = 92;
    public static final int ID_RASPBERRY = 75;
    public static final int ID_ROMANTIC = 101;
    public static final int ID_ROSY = 52;
    public static final int ID_RUBY = 70;
    public static final int ID_SWEET = 62;
    public static final int ID_TEAL = 56;
    public static final int ID_TOPAZ = 64;
    public static final int ID_VANILLA = 131;
    public static final int ID_VIRIDIAN = 127;
    public static final int ID_YX = 81;
    public static final int ID_NX = 102;
    public static final int ID_CX = 44;
    public static final int ID_DX = 69;

    // 图像区域
    public static final int ID_NEW_FILTER_1 = 10301;
    public static final int ID_NEW_FILTER_2 = 10302;
    public static final int ID_NEW_FILTER_3 = 10303;
    public static final int ID_NEW_FILTER_4 = 10304;
    public static final int ID_NEW_FILTER_5 = 10305;
    public static final int ID_NEW_FILTER_6 = 10306;
    public static final int ID_NEW_FILTER_7 = 10307;
    public static final int ID_NEW_FILTER_8 = 10308;
    public static final int ID_NEW_FILTER_9 = 10309;
    public static final int ID_NEW_FILTER_10 = 10310;
    public static final int ID_NEW_FILTER_11 = 10311;
    public static final int ID_NEW_FILTER_12 = 10312;
    public static final int ID_NEW_FILTER_13 = 10313;
    public static final int ID_NEW_FILTER_14 = 10314;

    /**
     * Both ids have cases: ID_HAZE builds a no-argument GLFilterHaze, and ID_SHARPEN builds a
     * single sharpen stage with supportValueRange enabled.
     */
    public static final int ID_HAZE = 3001;
    public static final int ID_SHARPEN = 3002;


    /**
     * These two are declared apart from the other ombre ids but follow the same numbering: the X
     * id takes the higher value, as ID_OMBRE_X1 to X4 (120 to 123) do over ID_OMBRE_Y1 to Y4 (116
     * to 119). In getFilterSet they differ only in the gradation direction passed to the
     * two-colour soft-light stage.
     */
    public static final int ID_OMBRE_X5 = 139;
    public static final int ID_OMBRE_Y5 = 138;

    /**
     * Builds the filter for one id. Every lookup case dereferences the Context through
     * getResources, and the Context is also handed to dehaze, Insta, food, night and similar
     * stages. A null Context therefore throws NullPointerException for those ids, while cases such
     * as ID_JOHN never touch it. Every branch, default included, adds at least one stage, and each
     * call creates new objects, so callers that need the same look twice get two independent
     * instances.
     */
    public static GLFilterBase getFilterSet(final Context context, final int type) {
        // Stages are collected here in the order the case adds them, and that is the order
        // GLFilterGroup receives. Swapping two add calls therefore changes what the group is built
        // from, as in ID_EMERALD (sharpen, then lookup) versus ID_LOVE_SHINE (lookup, then
        // sharpen).
        ArrayList<GLFilterBase> filters = new ArrayList<>();
        // Unmatched values, including ID_NONE, ID_TEST and negative numbers, fall to default.
        // Every case ends with break, so control never runs on from one case into the next.
        switch (type) {
            case ID_BW_LIP:
                // Lookup cases decode their drawable synchronously with
                // BitmapFactory.decodeResource each time the case runs, producing a fresh Bitmap
                // per call; decodeResource returns null if the resource cannot be decoded. The
                // list receives the value returned by setBitmap rather than the bare
                // GLFilterImageLookup reference, so that return value must be assignable to
                // GLFilterBase for add to compile.
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_bw_lip)));
                break;
            case ID_BW_BLUE:
                // The three selective ids pass three float arguments that differ only in where the
                // 1.0f sits: third position for ID_BW_BLUE, second for ID_BW_GREEN and first for
                // ID_BW_RED, with 0.0f in the other two.
                filters.add(new GLFilterColorSelective(0.0f, 0.0f, 1.0f));
                break;
            case ID_BW_GREEN:
                filters.add(new GLFilterColorSelective(0.0f, 1.0f, 0.0f));
                break;
            case ID_BW_RED:
                filters.add(new GLFilterColorSelective(1.0f, 0.0f, 0.0f));
                break;

            case ID_JOHN:
                // A one-stage case: the list ends with size 1, so getFilterSet returns this
                // GLFilterGrayscale object itself rather than a group. The grayscale-based ids
                // that follow differ from ID_JOHN only by the stages added around it.
                filters.add(new GLFilterGrayscale());
                break;
            case ID_RINGO:
                // ID_RINGO decodes the same variety5 drawable as ID_VARIETY_5, so the two ids
                // produce equivalent one-stage lookups, built as separate objects.
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_variety5)));
                break;
            case ID_STUART:
                // Worked example of grouping: ID_STUART adds grayscale, then contrast 40, so the
                // list size becomes 2. The result is a GLFilterGroup holding these two stages in
                // that order rather than either stage alone.
                filters.add(new GLFilterGrayscale());
                filters.add(new GLFilterContrast(40));
                break;
            case ID_PAUL:
                // ID_PAUL and ID_BEIGE pass gamma as the float 1.7f, while most other cases pass
                // whole-number ints such as 60 or 30. If GLFilterGamma declares both an int and a
                // float constructor, Java chooses by argument type, so changing 1.7f to 2, or 60
                // to 60f, may reach a different constructor. Keep the literal's type when tuning a
                // value.
                filters.add(new GLFilterDehaze(context, 0.7f));
                filters.add(new GLFilterGrayscale());
                filters.add(new GLFilterGamma(1.7f));
                break;
            case ID_GEORGE:
                // ID_GEORGE and ID_PETE both open with sharpen 10 but then differ in order. GEORGE
                // sharpens, converts to grayscale and then adds contrast, whereas PETE sharpens,
                // brightens by 40 and only then converts to grayscale.
                filters.add(new GLFilterSharpen(10));
                filters.add(new GLFilterGrayscale());
                filters.add(new GLFilterContrast(40));
                break;
            case ID_PETE:
                filters.add(new GLFilterSharpen(10));
                filters.add(new GLFilterBrightness(40));
                filters.add(new GLFilterGrayscale());
                break;
            case ID_AZURE:
                filters.add(new GLFilterSharpen(15));
                filters.add(new GLFilterGamma(30));
                filters.add(new GLFilterSaturation(20));
                // Colour arguments are written as hex int literals with 0xFF in the top byte. Java
                // accepts hex int literals up to 0xFFFFFFFF, so these compile as negative int
                // values without a cast or an L suffix.
                filters.add(new GLFilterColorSoftLight(0xFF86B2FF));
                break;
            case ID_HOLY:
                // A typical multi-stage recipe: dehaze, gamma, brightness, a colour overlay, then
                // a negative contrast. That makes five stages in all, so this id returns a
                // GLFilterGroup of five.
                filters.add(new GLFilterDehaze(context, 0.9f));
                filters.add(new GLFilterGamma(60));
                filters.add(new GLFilterBrightness(20));
                filters.add(new GLFilterColorOverlay(0xFF2A6DA6));
                filters.add(new GLFilterContrast(-20));
                break;
            case ID_SAPPHIRE:
                filters.add(new GLFilterDehaze(context, 0.6f));
                filters.add(new GLFilterSharpen(10));
                filters.add(new GLFilterGamma(60));
                filters.add(new GLFilterSaturation(20));
                filters.add(new GLFilterColorOverlay(0xFF86A1AD));
                filters.add(new GLFilterContrast(-10));
                break;

            case ID_AMERICANO:
                filters.add(new GLFilterDehaze(context, 0.3f));
                filters.add(new GLFilterGamma(40));
                filters.add(new GLFilterColorSoftLight(0xFFD3AC8D));
                break;
            case ID_CAPPUCCINO:
                filters.add(new GLFilterDehaze(context, 0.8f));
                filters.add(new GLFilterSharpen(10));
                filters.add(new GLFilterGamma(50));
                filters.add(new GLFilterSaturation(-20));
                filters.add(new GLFilterColorSoftLight(0xFFE7B783));
                break;
            case ID_AVOCADO:
                filters.add(new GLFilterDehaze(context, 0.6f));
                filters.add(new GLFilterGamma(60));
                filters.add(new GLFilterSaturation(-20));
                filters.add(new GLFilterColorOverlay(0xFF5D774D));
                filters.add(new GLFilterContrast(-30));
                break;
            case ID_AX:
                filters.add(new GLFilterSharpen(10));
                // GLFilterCold here, and GLFilterHolga for ID_DX, are built with no arguments, so
                // nothing about them is tuned from this method.
                filters.add(new GLFilterCold());
                filters.add(new GLFilterContrast(20));
                break;
            case ID_BX:
                filters.add(new GLFilterDehaze(context, 0.5f));
                filters.add(new GLFilterGamma(60));
                filters.add(new GLFilterSaturation(50));
                filters.add(new GLFilterColorSoftLight(0xFF01ABB7));
                filters.add(new GLFilterContrast(-20));
                break;
            case ID_CX:
                filters.add(new GLFilterBrightness(20));
                // ID_CX is the only case that uses the plain exclusion-blend constructor, placed
                // after a brightness stage. The marry ids use GLFilterBlendExclusion with
                // setOpacity chained on it.
                filters.add(new GLFilterBlendExclusion(0xFF020248));
                break;
            case ID_BEIGE:
                filters.add(new GLFilterDehaze(context, 0.5f));
                filters.add(new GLFilterSaturation(-30));
                filters.add(new GLFilterGamma(1.7f));
                break;
            case ID_BLUEBERRY:
                filters.add(new GLFilterDehaze(context, 0.6f));
                filters.add(new GLFilterSharpen(10));
                filters.add(new GLFilterGamma(90));
                filters.add(new GLFilterBrightness(20));
                filters.add(new GLFilterSaturation(-30));
                filters.add(new GLFilterColorOverlay(0xFF0C0162));
                filters.add(new GLFilterContrast(-20));
                break;
            case ID_SWEET:
                filters.add(new GLFilterDehaze(context, 0.5f));
                filters.add(new GLFilterGamma(50));
                filters.add(new GLFilterBrightness(20));
                // GLFilterColorLinear appears only in ID_SWEET, ID_CHAMPAGNE, ID_LIME and
                // ID_TOPAZ. Each time it comes after a gamma stage, and for ID_LIME and ID_TOPAZ a
                // contrast stage follows it.
                filters.add(new GLFilterColorLinear(0xFFCE715C));
                break;

            case ID_CHEERFUL:
                // ID_CHEERFUL decodes the darviana7 drawable that ID_DARVIANA_7 also uses, so both
                // ids give the same one-stage lookup.
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_darviana7)));
                break;
            case ID_GX:
                filters.add(new GLFilterDehaze(context, 0.5f));
                filters.add(new GLFilterGamma(60));
                filters.add(new GLFilterSaturation(40));
                filters.add(new GLFilterColorOverlay(0xFF4F7A2C));
                filters.add(new GLFilterContrast(-20));
                break;
            case ID_COFFEE:
                // ID_COFFEE shares the retro_vintage9 drawable with ID_RETRO_VINTAGE_9 and builds
                // the same single lookup stage.
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_retro_vintage9)));
                break;
            case ID_CREAM:
                filters.add(new GLFilterDehaze(context, 0.5f));
                filters.add(new GLFilterGamma(20));
                filters.add(new GLFilterSaturation(-25));
                // Only the last stage here gets supportValueRange(true); the dehaze, gamma and
                // saturation stages are added without it. The same pattern, a soft-light colour
                // with the flag set on it alone, repeats for ID_LOVELY, ID_VANILLA, ID_MILK,
                // ID_BUTTER, ID_PISTACHIO, ID_NUTCREAM, ID_CASHEW and ID_CARAMEL.
                filters.add(new GLFilterColorSoftLight(0xFFC1B6AD).supportValueRange(true));
                break;
            case ID_DIAMOND:
                filters.add(new GLFilterDehaze(context, 0.4f));
                filters.add(new GLFilterSharpen(10));
                filters.add(new GLFilterGamma(60));
                filters.add(new GLFilterSaturation(10));
                filters.add(new GLFilterColorOverlay(0xFF465A7C));
                filters.add(new GLFilterContrast(20));
                break;
            case ID_DYESTUFF:
                // ID_DYESTUFF builds the sketch stage with the argument false, whereas ID_PENCIL
                // uses the no-argument constructor. It then adds a saturation stage given the
                // float 2.0f, while every other saturation stage in the method gets a whole-number
                // int.
                filters.add(new GLFilterSketch(false));
                filters.add(new GLFilterSaturation(2.0f));
                break;
            case ID_EGGPLANT:
                filters.add(new GLFilterDehaze(context, 0.6f));
                filters.add(new GLFilterGamma(40));
                filters.add(new GLFilterBrightness(-10));
                filters.add(new GLFilterSaturation(-20));
                filters.add(new GLFilterColorSoftLight(0xFF9276C6));
                break;
            case ID_EMERALD:
                filters.add(new GLFilterSharpen(10));
                // ID_EMERALD puts sharpen before the miss_etikate lookup. ID_MISSETIKATE and
                // ID_ISTANBUL decode the same drawable but as a lone stage, so only EMERALD
                // returns a group.
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_miss_etikate)));
                break;
            case ID_FRESH:
                filters.add(new GLFilterDehaze(context, 0.6f));
                filters.add(new GLFilterSaturation(20));
                filters.add(new GLFilterColorSoftLight(0xFF74F0D1));
                filters.add(new GLFilterContrast(-20));
                break;
            case ID_GLOOMY:
                filters.add(new GLFilterGamma(60));
                // Saturation -100 is the lowest saturation argument in this method; the other
                // negative values range from -10 to -50.
                filters.add(new GLFilterSaturation(-100));
                filters.add(new GLFilterColorOverlay(0xFF4B620A));
                filters.add(new GLFilterContrast(-20));
                break;
            case ID_ROSY:
                filters.add(new GLFilterGamma(60));
                filters.add(new GLFilterBrightness(35));
                filters.add(new GLFilterColorOverlay(0xFFAE5A5F));
                break;
            case ID_OLIVE:
                filters.add(new GLFilterDehaze(context, 0.2f));
                filters.add(new GLFilterGamma(60));
                filters.add(new GLFilterSaturation(-20));
                filters.add(new GLFilterColorSoftLight(0xFFA8C25B));
                break;
            case ID_TEAL:
                filters.add(new GLFilterDehaze(context, 0.2f));
                filters.add(new GLFilterGamma(70));
                filters.add(new GLFilterBrightness(20));
                filters.add(new GLFilterColorOverlay(0xFF34717A));
                break;
            case ID_LATTE:
                filters.add(new GLFilterDehaze(context, 0.7f));
                filters.add(new GLFilterGamma(20));
                filters.add(new GLFilterSaturation(-50));
                filters.add(new GLFilterColorSoftLight(0xFFF0AE6C));
                break;
            case ID_MOCHA:
                filters.add(new GLFilterDehaze(context, 0.5f));
                filters.add(new GLFilterSharpen(10));
                filters.add(new GLFilterGamma(60));
                filters.add(new GLFilterSaturation(10));
                filters.add(new GLFilterColorSoftLight(0xFFD98686));
                filters.add(new GLFilterContrast(-30));
                break;
            case ID_RASPBERRY:
                filters.add(new GLFilterDehaze(context, 0.8f));
                filters.add(new GLFilterSharpen(10));
                filters.add(new GLFilterBrightness(-10));
                filters.add(new GLFilterSaturation(-20));
                filters.add(new GLFilterColorSoftLight(0xFFB38D8D));
                filters.add(new GLFilterContrast(-30));
                break;
            case ID_EROTIC:
                filters.add(new GLFilterDehaze(context, 0.4f));
                filters.add(new GLFilterGamma(50));
                filters.add(new GLFilterSaturation(20));
                filters.add(new GLFilterColorSoftLight(0xFFDD94D7));
                filters.add(new GLFilterContrast(-30));
                break;
            case ID_YX:
                filters.add(new GLFilterDehaze(context, 0.7f));
                filters.add(new GLFilterGamma(30));
                filters.add(new GLFilterSaturation(-20));
                filters.add(new GLFilterColorOverlay(0xFFAB9A6D));
                filters.add(new GLFilterContrast(-40));
                break;

            // The seven rainbow ids share the same first four stages: dehaze 0.8, gamma 60,
            // brightness -10 and saturation -10. They differ only in the final colour stage, so
            // changing the shared values means editing all seven cases.
            case ID_RAINBOW_R:
                filters.add(new GLFilterDehaze(context, 0.8f));
                filters.add(new GLFilterGamma(60));
                filters.add(new GLFilterBrightness(-10));
                filters.add(new GLFilterSaturation(-10));
                // ID_RAINBOW_R and ID_RAINBOW_O finish with a colour overlay, while Y, G, B, N and
                // V finish with a soft-light colour, so the last stage is not the same class
                // across the series.
                filters.add(new GLFilterColorOverlay(0xFFBB7D72));
                break;
            case ID_RAINBOW_O:
                filters.add(new GLFilterDehaze(context, 0.8f));
                filters.add(new GLFilterGamma(60));
                filters.add(new GLFilterBrightness(-10));
                filters.add(new GLFilterSaturation(-10));
                filters.add(new GLFilterColorOverlay(0xFFC79A6A));
                break;
            case ID_RAINBOW_Y:
                filters.add(new GLFilterDehaze(context, 0.8f));
                filters.add(new GLFilterGamma(60));
                filters.add(new GLFilterBrightness(-10));
                filters.add(new GLFilterSaturation(-10));
                filters.add(new GLFilterColorSoftLight(0xFF929117));
                break;
            case ID_RAINBOW_G:
                filters.add(new GLFilterDehaze(context, 0.8f));
                filters.add(new GLFilterGamma(60));
                filters.add(new GLFilterBrightness(-10));
                filters.add(new GLFilterSaturation(-10));
                filters.add(new GLFilterColorSoftLight(0xFF3D7D40));
                break;
            case ID_RAINBOW_B:
                filters.add(new GLFilterDehaze(context, 0.8f));
                filters.add(new GLFilterGamma(60));
                filters.add(new GLFilterBrightness(-10));
                filters.add(new GLFilterSaturation(-10));
                filters.add(new GLFilterColorSoftLight(0xFF3482D6));
                break;
            case ID_RAINBOW_N:
                filters.add(new GLFilterDehaze(context, 0.8f));
                filters.add(new GLFilterGamma(60));
                filters.add(new GLFilterBrightness(-10));
                filters.add(new GLFilterSaturation(-10));
                filters.add(new GLFilterColorSoftLight(0xFF243058));
                break;
            case ID_RAINBOW_V:
                filters.add(new GLFilterDehaze(context, 0.8f));
                filters.add(new GLFilterGamma(60));
                filters.add(new GLFilterBrightness(-10));
                filters.add(new GLFilterSaturation(-10));
                filters.add(new GLFilterColorSoftLight(0xFF755CB6));
                break;

            case ID_PENCIL:
                // The no-argument sketch stage is returned alone, unlike the sketch in
                // ID_DYESTUFF, which is grouped with a saturation stage.
                filters.add(new GLFilterSketch());
                break;

            case ID_AMETHYST:
                filters.add(new GLFilterDehaze(context, 0.7f));
                filters.add(new GLFilterSharpen(10));
                // ID_AMETHYST puts dehaze 0.7 and sharpen 10 in front of the Nashville stage,
                // while ID_NASHVILLE and ID_FIRENZE both return the Nashville stage alone.
                filters.add(new GLFilterInsta.GLFilterNashville(context));
                break;
            case ID_LAVENDER:
                filters.add(new GLFilterDehaze(context, 0.2f));
                filters.add(new GLFilterSharpen(10));
                filters.add(new GLFilterGamma(40));
                filters.add(new GLFilterSaturation(-30));
                filters.add(new GLFilterColorSoftLight(0xFF8C768E));
                filters.add(new GLFilterContrast(20));
                break;
            case ID_ROMANTIC:
                filters.add(new GLFilterGamma(40));
                filters.add(new GLFilterColorSoftLight(0xFFC49ECA));
                filters.add(new GLFilterContrast(40));
                break;
            case ID_NX:
                filters.add(new GLFilterDehaze(context, 0.7f));
                filters.add(new GLFilterGamma(60));
                filters.add(new GLFilterBrightness(20));
                filters.add(new GLFilterSaturation(-20));
                filters.add(new GLFilterColorOverlay(0xFF36436B));
                filters.add(new GLFilterContrast(-20));
                break;
            case ID_CAPRI:
                filters.add(new GLFilterSharpen(10));
                filters.add(new GLFilterBrightness(-20));
                // ID_CAPRI puts sharpen 10 and brightness -20 in front of the Hudson stage,
                // ID_GRANADA puts only sharpen 5 in front of it, and ID_HUDSON uses it alone.
                filters.add(new GLFilterInsta.GLFilterHudson(context));
                break;

            case ID_PERIDOT:
                filters.add(new GLFilterDehaze(context, 0.8f));
                filters.add(new GLFilterGamma(20));
                filters.add(new GLFilterSaturation(-30));
                filters.add(new GLFilterColorOverlay(0xFFADA486));
                filters.add(new GLFilterContrast(20));
                break;
            case ID_BANANA:
                filters.add(new GLFilterDehaze(context, 0.7f));
                filters.add(new GLFilterBrightness(20));
                filters.add(new GLFilterSaturation(-30));
                filters.add(new GLFilterColorSoftLight(0xFFCDD067));
                filters.add(new GLFilterContrast(-20));
                break;

            case ID_DX:
                // ID_DX returns a single no-argument GLFilterHolga, so this id never uses the
                // Context.
                filters.add(new GLFilterHolga());
                break;
            case ID_RUBY:
                // ID_RUBY builds exactly what ID_XPROII builds, a lone XproII stage, while
                // ID_BUSAN puts gamma 40 in front of the same stage.
                filters.add(new GLFilterInsta.GLFilterXproII(context));
                break;
            case ID_OMBRE_Y1:
                filters.add(new GLFilterGamma(20));
                filters.add(new GLFilterBrightness(-20));
                filters.add(new GLFilterSaturation(-20));
                // The two-colour soft-light constructor takes two colours and a
                // GLFilterTwoColor.GradationDirection. Each ombre Y case has an X twin with
                // identical stages and colours except for the direction: HORIZONTAL for the Y ids
                // and VERTICAL for the X ids. For example, ID_OMBRE_Y1 and ID_OMBRE_X1 both use
                // gamma 20, brightness -20 and saturation -20 before the same colour pair.
                filters.add(new GLFilterColorSoftLight(0xFFE2D475, 0xFFD295E1, GLFilterTwoColor.GradationDirection.HORIZONTAL));
                break;
            case ID_OMBRE_Y2:
                // ID_OMBRE_Y2 and ID_OMBRE_X2 are the only ombre ids with a single stage, so they
                // return the soft-light stage itself rather than a group.
                filters.add(new GLFilterColorSoftLight(0xFFF67B56, 0xFF95FFD3, GLFilterTwoColor.GradationDirection.HORIZONTAL));
                break;
            case ID_OMBRE_Y3:
                filters.add(new GLFilterDehaze(context, 0.5f));
                filters.add(new GLFilterGamma(20));
                filters.add(new GLFilterColorSoftLight(0xFFDBDA4E, 0xFF3DF5F9, GLFilterTwoColor.GradationDirection.HORIZONTAL));
                break;
            case ID_OMBRE_Y4:
                filters.add(new GLFilterDehaze(context, 0.5f));
                filters.add(new GLFilterGamma(40));
                filters.add(new GLFilterSaturation(-10));
                filters.add(new GLFilterColorSoftLight(0xFF349AA7, 0xFF6E30AA, GLFilterTwoColor.GradationDirection.HORIZONTAL));
                break;
            case ID_OMBRE_X1:
                filters.add(new GLFilterGamma(20));
                filters.add(new GLFilterBrightness(-20));
                filters.add(new GLFilterSaturation(-20));
                filters.add(new GLFilterColorSoftLight(0xFFE2D475, 0xFFD295E1, GLFilterTwoColor.GradationDirection.VERTICAL));

                break;
            case ID_OMBRE_X2:
                filters.add(new GLFilterColorSoftLight(0xFFF67B56, 0xFF95FFD3, GLFilterTwoColor.GradationDirection.VERTICAL));
                break;
            case ID_OMBRE_X3:
                filters.add(new GLFilterDehaze(context, 0.5f));
                filters.add(new GLFilterGamma(20));
                filters.add(new GLFilterColorSoftLight(0xFFDBDA4E, 0xFF3DF5F9, GLFilterTwoColor.GradationDirection.VERTICAL));
                break;
            case ID_OMBRE_X4:
                filters.add(new GLFilterDehaze(context, 0.5f));
                filters.add(new GLFilterGamma(40));
                filters.add(new GLFilterSaturation(-10));
                filters.add(new GLFilterColorSoftLight(0xFF349AA7, 0xFF6E30AA, GLFilterTwoColor.GradationDirection.VERTICAL));
                break;

            case ID_LOVELY:
                filters.add(new GLFilterDehaze(context, 0.5f));
                filters.add(new GLFilterGamma(50));
                // ID_LOVELY uses the one-colour soft light with supportValueRange set, after
                // dehaze 0.5 and gamma 50. It lacks the saturation stage that every other flagged
                // soft-light case includes.
                filters.add(new GLFilterColorSoftLight(0xFFC0C0C0).supportValueRange(true));
                break;
            case ID_CHAMPAGNE:
                filters.add(new GLFilterDehaze(context, 0.4f));
                filters.add(new GLFilterGamma(20));
                filters.add(new GLFilterColorLinear(0xFFF7E7CE));
                break;
            case ID_VIRIDIAN:
                filters.add(new GLFilterDehaze(context, 0.4f));
                filters.add(new GLFilterGamma(50));
                filters.add(new GLFilterSaturation(-20));
                filters.add(new GLFilterColorOverlay(0xFF40826D));
                break;
            case ID_LIME:
                filters.add(new GLFilterDehaze(context, 0.7f));
                filters.add(new GLFilterGamma(40));
                filters.add(new GLFilterBrightness(-15));
                filters.add(new GLFilterSaturation(-20));
                filters.add(new GLFilterColorLinear(0xFFE0F69E));
                filters.add(new GLFilterContrast(10));
                break;
            case ID_AQUAMARINE:
                filters.add(new GLFilterDehaze(context, 0.3f));
                filters.add(new GLFilterGamma(20));
                filters.add(new GLFilterSaturation(30));
                filters.add(new GLFilterColorSoftLight(0xFF7FFFFD));
                break;
            case ID_VANILLA:
                filters.add(new GLFilterDehaze(context, 0.7f));
                filters.add(new GLFilterGamma(20));
                filters.add(new GLFilterSaturation(-30));
                filters.add(new GLFilterColorSoftLight(0xFFDED0A0).supportValueRange(true));
                break;
            case ID_MILK:
                filters.add(new GLFilterDehaze(context, 0.6f));
                filters.add(new GLFilterGamma(30));
                filters.add(new GLFilterSaturation(-40));
                filters.add(new GLFilterColorSoftLight(0xFFE5DED8).supportValueRange(true));
                break;
            case ID_BUTTER:
                filters.add(new GLFilterDehaze(context, 0.4f));
                filters.add(new GLFilterGamma(30));
                filters.add(new GLFilterSaturation(-30));
                filters.add(new GLFilterColorSoftLight(0xFFD5B981).supportValueRange(true));
                break;
            case ID_PISTACHIO:
                filters.add(new GLFilterDehaze(context, 0.3f));
                filters.add(new GLFilterSharpen(10));
                filters.add(new GLFilterGamma(30));
                filters.add(new GLFilterSaturation(-20));
                filters.add(new GLFilterColorSoftLight(0xFFADD1DE).supportValueRange(true));
                break;
            case ID_NUTCREAM:
                filters.add(new GLFilterDehaze(context, 0.6f));
                filters.add(new GLFilterSharpen(10));
                filters.add(new GLFilterGamma(30));
                filters.add(new GLFilterSaturation(-30));
                filters.add(new GLFilterColorSoftLight(0xFFCAB76E).supportValueRange(true));
                break;
            case ID_CASHEW:
                filters.add(new GLFilterDehaze(context, 0.2f));
                filters.add(new GLFilterSharpen(10));
                filters.add(new GLFilterGamma(30));
                filters.add(new GLFilterSaturation(-30));
                filters.add(new GLFilterColorSoftLight(0xFFCEADAE).supportValueRange(true));
                break;
            case ID_CARAMEL:
                filters.add(new GLFilterDehaze(context, 0.4f));
                filters.add(new GLFilterGamma(30));
                filters.add(new GLFilterSaturation(-15));
                filters.add(new GLFilterColorSoftLight(0xFFE7DE7D).supportValueRange(true));
                break;
            case ID_OMBRE_X5:
                filters.add(new GLFilterDehaze(context, 0.5f));
                filters.add(new GLFilterSharpen(10));
                filters.add(new GLFilterGamma(40));
                filters.add(new GLFilterBrightness(-20));
                filters.add(new GLFilterSaturation(-10));
                // ID_OMBRE_X5 and ID_OMBRE_Y5 are the longest ombre chains, with six stages each,
                // and again they differ only in the direction constant.
                filters.add(new GLFilterColorSoftLight(0xFF68769A, 0xFF9861AC, GLFilterTwoColor.GradationDirection.VERTICAL));
                break;
            case ID_OMBRE_Y5:
                filters.add(new GLFilterDehaze(context, 0.5f));
                filters.add(new GLFilterSharpen(10));
                filters.add(new GLFilterGamma(40));
                filters.add(new GLFilterBrightness(-20));
                filters.add(new GLFilterSaturation(-10));
                filters.add(new GLFilterColorSoftLight(0xFF68769A, 0xFF9861AC, GLFilterTwoColor.GradationDirection.HORIZONTAL));
                break;

            // 整体处理区域
            case ID_HAZE:
                // GLFilterHaze is built here with no argument, and for ID_MARRY_VIXX with 0.03f.
                filters.add(new GLFilterHaze());
                break;
            case ID_SHARPEN:
                // ID_SHARPEN passes 50, while every other sharpen stage in this method uses 5, 10
                // or 15. It is also the only sharpen stage with supportValueRange(true).
                filters.add(new GLFilterSharpen(50).supportValueRange(true));
                break;

            case ID_CROSS_9:
                // ID_CROSS_9 brightens by 30 and ID_CROSS_8 by 20 before their lookups; the other
                // cross cases start straight from the lookup.
                filters.add(new GLFilterBrightness(30));
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_cross9)));
                break;
            case ID_CROSS_8:
                filters.add(new GLFilterBrightness(20));
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_cross8)));
                break;
            case ID_CROSS_6:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_cross6)));
                break;
            case ID_CROSS_5:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_cross5)));
                break;
            case ID_CROSS_2:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_cross2)));
                break;
            case ID_CROSS_3:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_cross3)));
                break;
            case ID_VARIETY_2:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_variety2)));
                break;
            case ID_VINTAGE_1:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_vintage1)));
                break;
            case ID_RETRO_VINTAGE_2:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_retro_vintage2)));
                break;
            case ID_RETRO_VINTAGE_8:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_retro_vintage8)));
                break;
            case ID_WEDDING_2:
                filters.add(new GLFilterDehaze(context, 0.5f));
                filters.add(new GLFilterGamma(60));
                // ID_WEDDING_2 is the only lookup case preceded by a dehaze stage, and with gamma
                // 60 it returns a group of three.
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_wedding2)));
                break;
            case ID_VARIETY_4:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_variety4)));
                break;
            case ID_DARVIANA_7:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_darviana7)));
                break;
            case ID_VINTAGE_FILM:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_vintage_film)));
                break;
            case ID_DARVIANA_11:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_darviana11)));
                break;
            case ID_SEER:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_seer)));
                break;
            case ID_DAZZLE2:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_dazzle2)));
                break;
            case ID_RETRO_VINTAGE_9:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_retro_vintage9)));
                break;
            case ID_GOGUNG_1:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_gogung1)));
                break;
            case ID_GOGUNG_2:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_gogung2)));
                break;
            case ID_GOGUNG_3:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_gogung3)));
                break;
            case ID_GOGUNG_4:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_gogung4)));
                break;
            case ID_YUMMY_1:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_yummy1)));
                break;
            case ID_DREAMLIGHT:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_dreamlight)));
                break;
            case ID_SATURN_5:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_saturn5)));
                break;
            case ID_SATURN_4:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_saturn4)));
                break;
            case ID_RETRO_VINTAGE_1:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_retro_vintage1)));
                break;
            case ID_SATURN_1:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_saturn1)));
                break;
            case ID_VARIETY_5:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_variety5)));
                break;
            case ID_JJ_17:
                // ID_JJ_17 and ID_JJ_16 hold the values 2201 and 2200. The position of a case in
                // the switch has no effect on matching, so cases can be kept in any order.
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_jj17)));
                break;
            case ID_JJ_16:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_jj16)));
                break;
            case ID_LOMOFI:
                // Each GLFilterInsta stage takes the Context, so these ids need a usable Context
                // even though this method decodes no drawable for them.
                filters.add(new GLFilterInsta.GLFilterLomoFi(context));
                break;
            case ID_AMARO:
                filters.add(new GLFilterInsta.GLFilterAmaro(context));
                break;
            case ID_RISE:
                filters.add(new GLFilterInsta.GLFilterRise(context));
                break;
            case ID_HUDSON:
                filters.add(new GLFilterInsta.GLFilterHudson(context));
                break;
            case ID_XPROII:
                filters.add(new GLFilterInsta.GLFilterXproII(context));
                break;
            case ID_SIERRA:
                filters.add(new GLFilterInsta.GLFilterSierra(context));
                break;
            case ID_WALDEN:
                filters.add(new GLFilterInsta.GLFilterWalden(context));
                break;
            case ID_NASHVILLE:
                filters.add(new GLFilterInsta.GLFilterNashville(context));
                break;
            case ID_VALENCIA:
                filters.add(new GLFilterInsta.GLFilterValencia(context));
                break;
            case ID_AMATORKA:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.clookup_amatorka)));
                break;
            case ID_MISSETIKATE:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_miss_etikate)));
                break;
            case ID_SOFTELEGANCE:
                // GLFilterSoftElegance takes the Context rather than a lookup drawable chosen
                // here.
                filters.add(new GLFilterSoftElegance(context));
                break;

            case ID_SKIN_SMOOTHING:
                // The skin smoothing stage is created with 1.0f and supportValueRange(true); the
                // plus variant takes the Context in addition to the same 1.0f.
                filters.add(new GLFilterSkinSmoothing(1.0f).supportValueRange(true));
                break;
            case ID_SKIN_SMOOTHING_PLUS:
                filters.add(new GLFilterSkinSmoothingPlus(context, 1.0f).supportValueRange(true));
                break;
            case ID_NIGHT:
                filters.add(new GLFilterNight(context));
                break;
            case ID_BILATERAL_BLUR:
                // The three blur ids each build one stage: 3f for the bilateral stage, which also
                // needs the Context, 8.0f for the Gaussian stage and 3.0f for the box stage.
                filters.add(new GLFilterBilateralBlur(context, 3f));
                break;
            case ID_GAUSSIAN_BLUR:
                filters.add(new GLFilterGaussianBlur(8.0f));
                break;
            case ID_BOX_BLUR:
                filters.add(new GLFilterBoxBlur(3.0f));
                break;
            case ID_1905:
                // The four year ids 1905, 1917, 1936 and 1923 share dehaze 0.5, gamma 10 and
                // contrast -20. They differ only in the colour given to GLFilterColorGrayScale, a
                // different class from the GLFilterGrayscale used by ID_JOHN.
                filters.add(new GLFilterDehaze(context, 0.5f));
                filters.add(new GLFilterGamma(10));
                filters.add(new GLFilterColorGrayScale(0xFF62574C));
                filters.add(new GLFilterContrast(-20));
                break;
            case ID_1917:
                filters.add(new GLFilterDehaze(context, 0.5f));
                filters.add(new GLFilterGamma(10));
                filters.add(new GLFilterColorGrayScale(0xFF6B778B));
                filters.add(new GLFilterContrast(-20));
                break;
            case ID_1936:
                filters.add(new GLFilterDehaze(context, 0.5f));
                filters.add(new GLFilterGamma(10));
                filters.add(new GLFilterColorGrayScale(0xFF444539));
                filters.add(new GLFilterContrast(-20));
                break;
            case ID_1923:
                filters.add(new GLFilterDehaze(context, 0.5f));
                filters.add(new GLFilterGamma(10));
                filters.add(new GLFilterColorGrayScale(0xFF6A7776));
                filters.add(new GLFilterContrast(-20));
                break;
            case ID_DARVIANA_2:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_darviana2)));
                break;
            case ID_DAZZLE4:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_dazzle4)));
                break;
            case ID_DAZZLE5:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_dazzle5)));
                break;
            case ID_CARIBBEAN:
                // ID_CARIBBEAN decodes the amatorka drawable, so it builds the same single lookup
                // as ID_AMATORKA.
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_amatorka)));
                break;

            case ID_TOPAZ:
                // Dehaze 1.0f here is the highest dehaze argument in the method; the others run
                // from 0.2f to 0.9f.
                filters.add(new GLFilterDehaze(context, 1.0f));
                filters.add(new GLFilterGamma(60));
                filters.add(new GLFilterSaturation(-20));
                filters.add(new GLFilterColorLinear(0xFFA05D03));
                filters.add(new GLFilterContrast(20));
                break;
            case ID_MACCHIATO:
                // ID_MACCHIATO decodes the seer drawable and so builds the same one-stage lookup
                // as ID_SEER.
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_seer)));
                break;

            // Instagram Start
            case ID_HANOI:
                // ID_HANOI and ID_KYOTO share the prefix dehaze 0.7 and sharpen 10; HANOI follows
                // it with the Sierra stage and KYOTO with the Walden stage. ID_PARIS and
                // ID_MELBOURNE use those two stages alone.
                filters.add(new GLFilterDehaze(context, 0.7f));
                filters.add(new GLFilterSharpen(10));
                filters.add(new GLFilterInsta.GLFilterSierra(context));
                break;
            case ID_FIRENZE:
                filters.add(new GLFilterInsta.GLFilterNashville(context));
                break;
            case ID_MELBOURNE:
                filters.add(new GLFilterInsta.GLFilterWalden(context));
                break;
            case ID_CHICAGO:
                // ID_CHICAGO puts dehaze 0.7 in front of the Valencia stage, while ID_VALENCIA
                // uses the Valencia stage alone.
                filters.add(new GLFilterDehaze(context,0.7f));
                filters.add(new GLFilterInsta.GLFilterValencia(context));
                break;
            case ID_KYOTO:
                filters.add(new GLFilterDehaze(context, 0.7f));
                filters.add(new GLFilterSharpen(10));
                filters.add(new GLFilterInsta.GLFilterWalden(context));
                break;
            case ID_PARIS:
                filters.add(new GLFilterInsta.GLFilterSierra(context));
                break;
            case ID_BUSAN:
                filters.add(new GLFilterGamma(40));
                filters.add(new GLFilterInsta.GLFilterXproII(context));
                break;
            case ID_GRANADA:
                filters.add(new GLFilterSharpen(5));
                filters.add(new GLFilterInsta.GLFilterHudson(context));
                break;
            case ID_BUDAPEST:
                // ID_BUDAPEST gives the same single Rise stage as ID_RISE.
                filters.add(new GLFilterInsta.GLFilterRise(context));
                break;
            case ID_VIENNA:
                // ID_VIENNA applies brightness -20 before the Amaro stage, and ID_LISBON applies
                // gamma 30 before the LomoFi stage; ID_AMARO and ID_LOMOFI use those stages alone.
                filters.add(new GLFilterBrightness(-20));
                filters.add(new GLFilterInsta.GLFilterAmaro(context));
                break;
            case ID_LISBON:
                filters.add(new GLFilterGamma(30));
                filters.add(new GLFilterInsta.GLFilterLomoFi(context));
                break;
            case ID_ISTANBUL:
                // ID_ISTANBUL is a lone miss_etikate lookup, the same build as ID_MISSETIKATE.
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_miss_etikate)));
                break;
            case ID_VENICE:
                filters.add(new GLFilterGamma(30));
                // ID_VENICE puts gamma 30 before the amatorka lookup, so unlike ID_AMATORKA and
                // ID_CARIBBEAN it returns a two-stage group.
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.clookup_amatorka)));
                break;
            // Instagram End
            case ID_FOOD:
                filters.add(new GLFilterSharpen(10));
                // The food stage takes the Context and has supportValueRange(true). The sharpen
                // stage before it does not, so only the second stage of this group carries the
                // flag.
                filters.add(new GLFilterFood(context).supportValueRange(true));
                break;
            case ID_LOVE_LOVE:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_love_love)));
                break;
            case ID_LOVE_VINTAGE:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_love_vintage)));
                break;
            case ID_LOVE_SHINE:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_love_shine)));
                // Sharpen comes after the lookup here, the reverse of ID_EMERALD and ID_MARRY_GD.
                // ID_MARRY_GFRD, ID_I_FILM and ID_I_FADE also use this lookup-then-sharpen order,
                // with strength 5.
                filters.add(new GLFilterSharpen(10));
                break;
            case ID_LOVE_VIVID:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_love_vivid)));
                break;
            case ID_LOVE_PINK:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_love_pink)));
                break;
            case ID_LOVE_ORANGE:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_love_orange)));
                break;
            case ID_LOVE_SKY:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_love_sky)));
                break;
            case ID_LOVE_LOVE_PLUS:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_love_love_plus)));
                break;
            case ID_LOVE_PINK_PLUS:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_love_pink_plus)));
                break;
            case ID_LOVE_ORANGE_PLUS:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_love_orange_plus)));
                break;
            // Marry Me - Filter
            case ID_MARRY_ME:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_marry_me)));
                break;
            case ID_MARRY_YOU:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_marry_you)));
                break;
            case ID_MARRY_EXO:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_marry_exo)));
                break;
            case ID_MARRY_WJSN:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_marry_wjsn)));
                break;
            case ID_MARRY_BTS:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_marry_bts)));
                break;
            case ID_MARRY_GD:
                filters.add(new GLFilterSharpen(5));
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_marry_gd)));
                break;
            case ID_MARRY_17:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_marry_exo)));
                // ID_MARRY_17 reuses the marry_exo drawable of ID_MARRY_EXO and adds a hard-light
                // colour stage with setOpacity(0.18f); the value returned by setOpacity is what
                // enters the list. ID_FOOD_SOFT_PLUS adds the same hard-light colour and opacity
                // after a different lookup.
                filters.add(new GLFilterColorHardLight(0xFF6286FC).setOpacity(0.18f));
                break;
            case ID_MARRY_TOP:
                // ID_MARRY_TOP reuses the marry_you drawable, then adds gamma 30 and the same
                // colour overlay that ID_DIAMOND uses.
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_marry_you)));
                filters.add(new GLFilterGamma(30));
                filters.add(new GLFilterColorOverlay(0xFF465A7C));
                break;
            case ID_MARRY_TWICE:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_marry_twice)));
                break;
            case ID_MARRY_BTOB:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_marry_btob)));
                break;
            case ID_MARRY_GFRD:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_marry_gfrd)));
                filters.add(new GLFilterSharpen(5));
                break;
            case ID_MARRY_APINK:
                // ID_MARRY_APINK is the longest lookup-based chain. It adds a food_soft lookup,
                // hard light at opacity 0.08f, saturation -20, a level stage and an exclusion
                // blend at 0.03f, so the group receives five stages in that order.
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_food_soft)));
                filters.add(new GLFilterColorHardLight(0xFF6286FC).setOpacity(0.08f));
                filters.add(new GLFilterSaturation(-20));
                // setMin is called on the new level stage with five arguments as written, the
                // first being the int literal 0. Its return value is what enters the list, so it
                // must be assignable to GLFilterBase for add to compile.
                filters.add(new GLFilterLevel().setMin(0, 1.2f, 1.0f, .0f, 0.95f));
                filters.add(new GLFilterBlendExclusion(0xFF04FF98).setOpacity(0.03f));
                break;
            case ID_MARRY_VIXX:
                // ID_MARRY_VIXX starts with a haze stage built with 0.03f. It then adds the
                // love_shine lookup of ID_LOVE_SHINE without the sharpen that follows it there,
                // then saturation -30.
                filters.add(new GLFilterHaze(0.03f));
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_love_shine)));
                filters.add(new GLFilterSaturation(-30));
                break;
            case ID_MARRY_B1A4:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_marry_b1a4)));
                break;
            case ID_MARRY_BEAST:
                // ID_MARRY_B1A4, ID_MARRY_BEAST and ID_MARRY_AOA decode the same marry_b1a4
                // drawable. BEAST adds an exclusion blend at opacity 0.03f, contrast 20 and a hue
                // stage at 10.0f. AOA adds an exclusion blend with a different colour at 0.05f and
                // contrast 20, and B1A4 is the lookup alone.
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_marry_b1a4)));
                filters.add(new GLFilterBlendExclusion(0xFF04FF98).setOpacity(0.03f));
                filters.add(new GLFilterContrast(20));
                filters.add(new GLFilterHue(10.0f));
                break;
            case ID_MARRY_AOA:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_marry_b1a4)));
                filters.add(new GLFilterBlendExclusion(0xFFACFF10).setOpacity(0.05f));
                filters.add(new GLFilterContrast(20));
                break;
            case ID_MARRY_GOT7:
                // Only this case uses the GLFilterImageLookup constructor that takes a float. It
                // passes 0.7f for the i_fade table and 0.4f for the miss_etikate table, chaining
                // two lookup stages before gamma 10.
                filters.add(new GLFilterImageLookup(0.7f).setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_i_fade)));
                filters.add(new GLFilterImageLookup(0.4f).setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_miss_etikate)));
                filters.add(new GLFilterGamma(10));
                break;
            //I Filter
            case ID_I_CLOUDY:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_i_cloudy)));
                break;
            case ID_I_SUNNY:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_i_sunny)));
                break;
            case ID_I_LOVE:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_i_love)));
                break;
            case ID_I_SOFT:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_i_soft)));
                break;
            case ID_I_FILM:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_i_film)));
                filters.add(new GLFilterSharpen(5));
                break;
            case ID_I_CLOUDY_PLUS:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_i_cloudy_plus)));
                break;
            case ID_I_FADE:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_i_fade)));
                filters.add(new GLFilterSharpen(5));
                break;
            case ID_I_FADE_PLUS:
                // ID_I_FADE_PLUS and ID_SELFIE_6 use GLFilterFxLookup with filtershow_fx drawables
                // instead of GLFilterImageLookup with a clookup drawable, so these two tables go
                // through a different stage class.
                filters.add(new GLFilterFxLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.filtershow_fx_0002_bleach)));
                break;
            // Selfie - Filter
            case ID_SELFIE_1:
                // GLFilterVibrance appears only here, at 0.3f. It follows dehaze 0.65f, the one
                // dehaze value in the method with two decimal places.
                filters.add(new GLFilterDehaze(context, 0.65f));
                filters.add(new GLFilterGamma(30));
                filters.add(new GLFilterSaturation(-25));
                filters.add(new GLFilterVibrance(0.3f));
                break;
            case ID_SELFIE_2:
                // ID_SELFIE_2 and ID_SELFIE_3 set supportValueRange on their gamma stage, and
                // SELFIE_3 also sets it on its saturation stage, but neither sets it on the
                // lookup.
                filters.add(new GLFilterGamma(30).supportValueRange(true));
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_face_base)));
                break;
            case ID_SELFIE_3:
                filters.add(new GLFilterGamma(20).supportValueRange(true));
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_face_white)));
                filters.add(new GLFilterSaturation(20).supportValueRange(true));
                break;
            case ID_SELFIE_4:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_selfie_4)));
                break;
            case ID_SELFIE_5:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_selfie_5)));
                break;
            case ID_SELFIE_6:
                filters.add(new GLFilterFxLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.filtershow_fx_0005_punch)));
                break;
            // Food - Filter
            case ID_FOOD_COOL:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_food_cool)));
                break;
            case ID_FOOD_COOLING:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_food_cooling)));
                break;
            case ID_FOOD_SWEET:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_food_sweet)));
                break;
            case ID_FOOD_WARM:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_food_warm)));
                break;
            case ID_FOOD_NICE:
                // ID_FOOD_NICE decodes a drawable named food_pudding, not food_nice. The resource
                // name and the id name differ, so search by the resource name when changing this
                // look.
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_food_pudding)));
                break;
            case ID_FOOD_CRISPY:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_food_crispy)));
                break;
            case ID_FOOD_SOFT:
                // ID_FOOD_SOFT, ID_FOOD_SOFT_PLUS and ID_MARRY_APINK all decode this same
                // food_soft drawable, so editing it changes all three looks.
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_food_soft)));
                break;
            case ID_FOOD_CLEAR:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_food_clear)));
                break;
            case ID_FOOD_SOFT_PLUS:
                filters.add(new GLFilterImageLookup().setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_food_soft)));
                filters.add(new GLFilterColorHardLight(0xFF6286FC).setOpacity(0.18f));
                break;
            // Any value without a case, such as ID_NONE, ID_TEST or ID_NEW_FILTER_1, ends here and
            // adds a bare GLFilterBase, so the method returns that object rather than null. Being
            // the last label, it needs no break.
            default:
                filters.add(new GLFilterBase());
        }

        // The result starts as null and is replaced by one of the two branches below, depending on
        // the list size.
        GLFilterBase filter = null;
        // Worked sizes: ID_JOHN gives 1, ID_STUART gives 2, and ID_BLUEBERRY, the longest chain in
        // the method, gives 7.
        int length = filters.size();
        if (length == 1) {
            // A single stage is returned as its own class, for example a GLFilterSketch for
            // ID_PENCIL, so callers cannot assume the result is a GLFilterGroup.
            filter = filters.get(0);
        } else if (length > 1) {
            // Two or more stages are wrapped in one GLFilterGroup built from this list in
            // insertion order. For instance, the sketch and saturation stages of ID_DYESTUFF
            // become one group of two.
            filter = new GLFilterGroup(filters);
        }
        return filter;
    }

}
