/*
 * Builds the fixed list of photo filters offered in a menu and supplies a thumbnail bitmap for
 * each one. A single static array pairs a numeric id with a drawable for the thumbnail and a
 * string for the label. getItems hands that array out typed as the general ImageMenuItem. Each
 * entry is a FilterMenuItem, whose getMenuBitmap decodes its drawable through the caller's Context
 * and passes the result through ShapeUtil.makeCircleBitmap. There is no instance state: everything
 * is static and built once when the class is first initialised, so callers need no setup before
 * calling getItems.
 */
package com.bratevik.sticker.beauty.submenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bratevik.sticker.beauty.ui.R;
import com.bratevik.sticker.beauty.utils.ShapeUtil;

/**
 * Holder for static menu data only. It declares no constructor and no instance members, so every
 * use goes through the static getItems method or the nested FilterMenuItem type.
 */
public class FilterMenu {


    /**
     * Entries are in display order, which is not numeric id order. For example, 221 is followed by
     * 228 and only then by 222, and the block that starts at 2076 runs down through 2072 and 2051
     * before jumping to 2200. An item's index here and its menu id are therefore separate values,
     * and neither can be computed from the other. Inserting or removing an entry shifts the index
     * of everything after it, so a stored index, unlike a stored id, would then point at a
     * different filter. The drawable and string references are compile-time R constants, so a
     * missing resource fails the build, not the menu.
     */
    private static final FilterMenuItem [] ITEMS=
        {
            new FilterMenuItem(0,R.drawable.filter_normal,R.string.filter_normal),


            new FilterMenuItem(501, R.drawable.filter_selfie_1, R.string.filter_selfie_1),
            new FilterMenuItem(502, R.drawable.filter_selfie_2, R.string.filter_selfie_2),
            new FilterMenuItem(503, R.drawable.filter_selfie_3, R.string.filter_selfie_3),
            new FilterMenuItem(504, R.drawable.filter_selfie_4, R.string.filter_selfie_4),
            new FilterMenuItem(505, R.drawable.filter_selfie_5, R.string.filter_selfie_5),
            new FilterMenuItem(506, R.drawable.filter_selfie_6, R.string.filter_selfie_6),


            new FilterMenuItem(551, R.drawable.filter_gogung_1, R.string.filter_gogung_1),
            new FilterMenuItem(552, R.drawable.filter_gogung_2, R.string.filter_gogung_2),
            new FilterMenuItem(553, R.drawable.filter_gogung_3, R.string.filter_gogung_3),
            new FilterMenuItem(554, R.drawable.filter_gogung_4, R.string.filter_gogung_4),



            new FilterMenuItem(221, R.drawable.filter_love_love, R.string.filter_love_love),
            new FilterMenuItem(228, R.drawable.filter_love_love_plus, R.string.filter_love_love_plus),
            new FilterMenuItem(222, R.drawable.filter_love_vintage, R.string.filter_love_vintage),
            new FilterMenuItem(223, R.drawable.filter_love_shine, R.string.filter_love_shine),
            new FilterMenuItem(224, R.drawable.filter_love_vivid, R.string.filter_love_vivid),
            new FilterMenuItem(225, R.drawable.filter_love_pink, R.string.filter_love_pink),
            new FilterMenuItem(229, R.drawable.filter_love_pink_plus, R.string.filter_love_pink_plus),
            new FilterMenuItem(226, R.drawable.filter_love_orange, R.string.filter_love_orange),
            new FilterMenuItem(230, R.drawable.filter_love_orange_plus, R.string.filter_love_orange_plus),
            new FilterMenuItem(227, R.drawable.filter_love_sky, R.string.filter_love_sky),

            new FilterMenuItem(351,R.drawable.filter_marry_me, R.string.filter_marry_me),
            new FilterMenuItem(352,R.drawable.filter_marry_you,R.string.filter_marry_you),
            new FilterMenuItem(362, R.drawable.filter_marry_apink, R.string.filter_marry_apink),
            new FilterMenuItem(363, R.drawable.filter_marry_vixx, R.string.filter_marry_vixx),
            new FilterMenuItem(359, R.drawable.filter_marry_twice, R.string.filter_marry_twice),
            new FilterMenuItem(367, R.drawable.filter_marry_got7, R.string.filter_marry_got7),
            new FilterMenuItem(364, R.drawable.filter_marry_b1a4, R.string.filter_marry_b1a4),
            new FilterMenuItem(353, R.drawable.filter_marry_exo, R.string.filter_marry_exo),
            new FilterMenuItem(365, R.drawable.filter_marry_beast, R.string.filter_marry_beast),
            new FilterMenuItem(354, R.drawable.filter_marry_wjsn, R.string.filter_marry_wjsn),
            new FilterMenuItem(366, R.drawable.filter_marry_aoa, R.string.filter_marry_aoa),
            new FilterMenuItem(355, R.drawable.filter_marry_bts, R.string.filter_marry_bts),
            new FilterMenuItem(358, R.drawable.filter_marry_top, R.string.filter_marry_top),
            new FilterMenuItem(357, R.drawable.filter_marry_17, R.string.filter_marry_17),
            new FilterMenuItem(356, R.drawable.filter_marry_gd, R.string.filter_marry_gd),
            new FilterMenuItem(360, R.drawable.filter_marry_btob, R.string.filter_marry_btob),
            new FilterMenuItem(361, R.drawable.filter_marry_gfrd, R.string.filter_marry_gfrd),

            new FilterMenuItem(401, R.drawable.filter_food_cool, R.string.filter_food_cool),
            new FilterMenuItem(402, R.drawable.filter_food_cooling, R.string.filter_food_cooling),
            new FilterMenuItem(405, R.drawable.filter_food_nice, R.string.filter_food_nice),
            new FilterMenuItem(403, R.drawable.filter_food_sweet, R.string.filter_food_sweet),
            new FilterMenuItem(404, R.drawable.filter_food_warm, R.string.filter_food_warm),
            new FilterMenuItem(406, R.drawable.filter_food_crispy, R.string.filter_food_crispy),
            new FilterMenuItem(407, R.drawable.filter_food_soft, R.string.filter_food_soft),
            new FilterMenuItem(409, R.drawable.filter_food_soft_plus, R.string.filter_food_soft_plus),
            new FilterMenuItem(408, R.drawable.filter_food_clear, R.string.filter_food_clear),
            new FilterMenuItem(220, R.drawable.filter_food, R.string.filter_food),

            new FilterMenuItem(301, R.drawable.filter_i_cloudy, R.string.filter_i_cloudy),
            new FilterMenuItem(306, R.drawable.filter_i_cloudy_plus, R.string.filter_i_cloudy_plus),
            new FilterMenuItem(307, R.drawable.filter_i_fade, R.string.filter_i_fade),
            new FilterMenuItem(308, R.drawable.filter_i_fade_plus, R.string.filter_i_fade_plus),
            new FilterMenuItem(302, R.drawable.filter_i_sunny, R.string.filter_i_sunny),
            new FilterMenuItem(303, R.drawable.filter_i_love, R.string.filter_i_love),
            new FilterMenuItem(304, R.drawable.filter_i_soft, R.string.filter_i_soft),
            new FilterMenuItem(305, R.drawable.filter_i_film, R.string.filter_i_film),

            new FilterMenuItem(201,R.drawable.filter_venice,R.string.filter_venice),
            new FilterMenuItem(202,R.drawable.filter_istanbul,R.string.filter_istanbul),
            new FilterMenuItem(203,R.drawable.filter_lisbon,R.string.filter_lisbon),
            new FilterMenuItem(204,R.drawable.filter_vienna,R.string.filter_vienna),
            new FilterMenuItem(205,R.drawable.filter_budapest,R.string.filter_budapest),
            new FilterMenuItem(206,R.drawable.filter_granada,R.string.filter_granada),
            new FilterMenuItem(207,R.drawable.filter_busan,R.string.filter_busan),
            new FilterMenuItem(208,R.drawable.filter_paris,R.string.filter_paris),
            new FilterMenuItem(209,R.drawable.filter_hanoi,R.string.filter_hanoi),
            new FilterMenuItem(210,R.drawable.filter_melbourne,R.string.filter_melbourne),
            new FilterMenuItem(211,R.drawable.filter_kyoto,R.string.filter_kyoto),
            new FilterMenuItem(212,R.drawable.filter_firenze,R.string.filter_firenze),
            new FilterMenuItem(213,R.drawable.filter_chicago,R.string.filter_chicago),


            new FilterMenuItem(130, R.drawable.filter_cream, R.string.filter_cream),
            new FilterMenuItem(131, R.drawable.filter_vanilla, R.string.filter_vanilla),
            new FilterMenuItem(132, R.drawable.filter_milk, R.string.filter_milk),
            new FilterMenuItem(133, R.drawable.filter_butter, R.string.filter_butter),
            new FilterMenuItem(134, R.drawable.filter_pistachio, R.string.filter_pistachio),
            new FilterMenuItem(135, R.drawable.filter_nut_cream, R.string.filter_nut_cream),
            new FilterMenuItem(136, R.drawable.filter_cashew, R.string.filter_cashew),


            new FilterMenuItem(2076, R.drawable.filter_sol, R.string.filter_sol),
            new FilterMenuItem(2072, R.drawable.filter_luna, R.string.filter_luna),
            new FilterMenuItem(2051, R.drawable.filter_stella, R.string.filter_stella),
            new FilterMenuItem(2040, R.drawable.filter_flos, R.string.filter_flos),
            new FilterMenuItem(2033, R.drawable.filter_viento, R.string.filter_viento),
            new FilterMenuItem(2028, R.drawable.filter_terra, R.string.filter_terra),
            new FilterMenuItem(2023, R.drawable.filter_aileen, R.string.filter_aileen),
            new FilterMenuItem(2200, R.drawable.filter_caligo, R.string.filter_caligo),
            new FilterMenuItem(2005, R.drawable.filter_faily, R.string.filter_faily),
            new FilterMenuItem(2042, R.drawable.filter_phantasia, R.string.filter_phantasia),
            new FilterMenuItem(2057, R.drawable.filter_vir, R.string.filter_vir),
            new FilterMenuItem(2056, R.drawable.filter_mulier, R.string.filter_mulier),
            new FilterMenuItem(2044, R.drawable.filter_natura, R.string.filter_natura),

            new FilterMenuItem(125,R.drawable.filter_beige,R.string.filter_beige),
            new FilterMenuItem(56,R.drawable.filter_teal,R.string.filter_teal),
            new FilterMenuItem(97,R.drawable.filter_lavender,R.string.filter_lavender),
            new FilterMenuItem(126,R.drawable.filter_champagne,R.string.filter_champagne),
            new FilterMenuItem(103,R.drawable.filter_capri,R.string.filter_capri),
            new FilterMenuItem(129,R.drawable.filter_aquamarine,R.string.filter_aquamarine),
            new FilterMenuItem(5,R.drawable.filter_azure,R.string.filter_azure),
            new FilterMenuItem(127,R.drawable.filter_viridian,R.string.filter_viridian),
            new FilterMenuItem(39,R.drawable.filter_caribbean,R.string.filter_caribbean),
            new FilterMenuItem(114,R.drawable.filter_peridot,R.string.filter_peridot),
            new FilterMenuItem(6,R.drawable.filter_sapphire,R.string.filter_sapphire),
            new FilterMenuItem(32,R.drawable.filter_emerald,R.string.filter_emerald),
            new FilterMenuItem(54,R.drawable.filter_diamond,R.string.filter_diamond),
            new FilterMenuItem(64,R.drawable.filter_topaz,R.string.filter_topaz),
            new FilterMenuItem(70,R.drawable.filter_ruby,R.string.filter_ruby),
            new FilterMenuItem(98,R.drawable.filter_amethyst,R.string.filter_amethyst),


            new FilterMenuItem(2201, R.drawable.filter_basiom, R.string.filter_basiom),
            new FilterMenuItem(2053, R.drawable.filter_libera, R.string.filter_libera),
            new FilterMenuItem(2034, R.drawable.filter_anima, R.string.filter_anima),
            new FilterMenuItem(2068, R.drawable.filter_oratio, R.string.filter_oratio),
            new FilterMenuItem(2066, R.drawable.filter_verus, R.string.filter_verus),
            new FilterMenuItem(2022, R.drawable.filter_opinio, R.string.filter_opinio),
            new FilterMenuItem(2021, R.drawable.filter_amor, R.string.filter_amor),
            new FilterMenuItem(2019, R.drawable.filter_spes, R.string.filter_spes),
            new FilterMenuItem(2018, R.drawable.filter_odor, R.string.filter_odor),
            new FilterMenuItem(2015, R.drawable.filter_naomi, R.string.filter_naomi),
            new FilterMenuItem(2016, R.drawable.filter_pax, R.string.filter_pax),


            new FilterMenuItem(901, R.drawable.filter_bw_lip, R.string.filter_bw_lip),

            new FilterMenuItem(16, R.drawable.filter_john, R.string.filter_john),
            new FilterMenuItem(23, R.drawable.filter_paul, R.string.filter_paul),
            new FilterMenuItem(24, R.drawable.filter_george, R.string.filter_george),
            new FilterMenuItem(26, R.drawable.filter_ringo, R.string.filter_ringo),

            new FilterMenuItem(19, R.drawable.filter_stuart, R.string.filter_stuart),
            new FilterMenuItem(18, R.drawable.filter_pete, R.string.filter_pete),

            new FilterMenuItem(29, R.drawable.filter_bw_red, R.string.filter_bw_red),
            new FilterMenuItem(27, R.drawable.filter_bw_blue, R.string.filter_bw_blue),
            new FilterMenuItem(28, R.drawable.filter_bw_green, R.string.filter_bw_green),

            new FilterMenuItem(124,R.drawable.filter_lovely,R.string.filter_lovely),
            new FilterMenuItem(9,R.drawable.filter_holy,R.string.filter_holy),
            new FilterMenuItem(52,R.drawable.filter_rosy,R.string.filter_rosy),
            new FilterMenuItem(62,R.drawable.filter_sweet,R.string.filter_sweet),
            new FilterMenuItem(105,R.drawable.filter_cheerful,R.string.filter_cheerful),
            new FilterMenuItem(33,R.drawable.filter_fresh,R.string.filter_fresh),
            new FilterMenuItem(76,R.drawable.filter_erotic,R.string.filter_erotic),
            new FilterMenuItem(101,R.drawable.filter_romantic,R.string.filter_romantic),
            new FilterMenuItem(51,R.drawable.filter_gloomy,R.string.filter_gloomy),

            new FilterMenuItem(43,R.drawable.filter_ax,R.string.filter_ax),
            new FilterMenuItem(42,R.drawable.filter_bx,R.string.filter_bx),
            new FilterMenuItem(44,R.drawable.filter_cx,R.string.filter_cx),
            new FilterMenuItem(69,R.drawable.filter_dx,R.string.filter_dx),
            new FilterMenuItem(46,R.drawable.filter_gx,R.string.filter_gx),
            new FilterMenuItem(102,R.drawable.filter_nx,R.string.filter_nx),
            new FilterMenuItem(81,R.drawable.filter_yx,R.string.filter_yx),

            new FilterMenuItem(59,R.drawable.filter_americano,R.string.filter_americano),
            new FilterMenuItem(60,R.drawable.filter_cappuccino,R.string.filter_cappuccino),
            new FilterMenuItem(68,R.drawable.filter_coffee,R.string.filter_coffee),
            new FilterMenuItem(74,R.drawable.filter_mocha,R.string.filter_mocha),
            new FilterMenuItem(84,R.drawable.filter_macchiato,R.string.filter_macchiato),
            new FilterMenuItem(67,R.drawable.filter_latte,R.string.filter_latte),


            new FilterMenuItem(12,R.drawable.filter_1905,R.string.filter_1905),
            new FilterMenuItem(13,R.drawable.filter_1917,R.string.filter_1917),
            new FilterMenuItem(15,R.drawable.filter_1923,R.string.filter_1923),
            new FilterMenuItem(14,R.drawable.filter_1936,R.string.filter_1936),


            new FilterMenuItem(120,R.drawable.filter_ombre_x1,R.string.filter_ombre_x1),
            new FilterMenuItem(121,R.drawable.filter_ombre_x2,R.string.filter_ombre_x2),
            new FilterMenuItem(122,R.drawable.filter_ombre_x3,R.string.filter_ombre_x3),
            new FilterMenuItem(123,R.drawable.filter_ombre_x4,R.string.filter_ombre_x4),
            new FilterMenuItem(139,R.drawable.filter_ombre_x5,R.string.filter_ombre_x5),
            new FilterMenuItem(116,R.drawable.filter_ombre_y1,R.string.filter_ombre_y1),
            new FilterMenuItem(117,R.drawable.filter_ombre_y2,R.string.filter_ombre_y2),
            new FilterMenuItem(118,R.drawable.filter_ombre_y3,R.string.filter_ombre_y3),
            new FilterMenuItem(119,R.drawable.filter_ombre_y4,R.string.filter_ombre_y4),
            new FilterMenuItem(138,R.drawable.filter_ombre_y5,R.string.filter_ombre_y5),

            new FilterMenuItem(34,R.drawable.filter_avocado,R.string.filter_avocado),
            new FilterMenuItem(57,R.drawable.filter_blueberry,R.string.filter_blueberry),
            new FilterMenuItem(115,R.drawable.filter_banana,R.string.filter_banana),
            new FilterMenuItem(47,R.drawable.filter_olive,R.string.filter_olive),
            new FilterMenuItem(75,R.drawable.filter_raspberry,R.string.filter_raspberry),
            new FilterMenuItem(99,R.drawable.filter_eggplant,R.string.filter_eggplant),
            new FilterMenuItem(128,R.drawable.filter_lime,R.string.filter_lime),

            new FilterMenuItem(86,R.drawable.filter_rainbow_r,R.string.filter_rainbow_r),
            new FilterMenuItem(87,R.drawable.filter_rainbow_o,R.string.filter_rainbow_o),
            new FilterMenuItem(88,R.drawable.filter_rainbow_y,R.string.filter_rainbow_y),
            new FilterMenuItem(89,R.drawable.filter_rainbow_g,R.string.filter_rainbow_g),
            new FilterMenuItem(90,R.drawable.filter_rainbow_b,R.string.filter_rainbow_b),
            new FilterMenuItem(91,R.drawable.filter_rainbow_n,R.string.filter_rainbow_n),
            new FilterMenuItem(92,R.drawable.filter_rainbow_v,R.string.filter_rainbow_v),
            new FilterMenuItem(93,R.drawable.filter_dyestuff,R.string.filter_dyestuff),
            new FilterMenuItem(95,R.drawable.filter_pencil,R.string.filter_pencil),
        };

    private static final FilterMenuItem [] TEST_ITEMS=
        {
        };

    /**
     * The declared return type is ImageMenuItem[], but the runtime type of the array stays
     * FilterMenuItem[]. By Java array covariance, a caller that stores a plain ImageMenuItem, or
     * any other subclass, into it gets an ArrayStoreException. Only FilterMenuItem instances, or
     * nulls, can be written back.
     */
    public static ImageMenuItem [] getItems(){
        // Returns the shared static array itself, not a copy, so an element a caller replaces or
        // nulls out changes the menu seen by every later caller for the life of the process. In
        // return, repeated calls allocate nothing and always give the same array object.
        return ITEMS;
    }

    /**
     * Declared static because ITEMS creates instances inside a static initializer, where an inner,
     * non-static class would need an enclosing FilterMenu instance that never exists. It adds only
     * the thumbnail behaviour on top of ImageMenuItem. Id, drawable and name handling all come
     * from the superclass it forwards to.
     */
    public static class FilterMenuItem extends ImageMenuItem{
        /**
         * Passes the three values unchanged and in the same order to the ImageMenuItem
         * constructor. menuId is the number written in the table, resId a drawable reference and
         * nameId a string reference. No range check, duplicate check or conversion happens here,
         * so whatever the table holds is what the superclass receives.
         */
        public FilterMenuItem(int menuId, int resId,  int nameId) {
            super(menuId, resId, nameId);
        }

        /**
         * Overrides the superclass thumbnail hook for every filter entry. The Context must be
         * non-null, because its getResources is called before anything else. Each call decodes and
         * processes the drawable again, since nothing in this class caches the Bitmap. Callers
         * that redraw a list of thumbnails therefore pay one decode per item per call, unless they
         * keep the returned Bitmap themselves.
         */
        @Override
        public Bitmap getMenuBitmap(Context context) {
            // Decodes the drawable held in the inherited mResId field using the given Context's
            // resources. Because decodeResource is called without options, the image is scaled
            // from the resource's density bucket to that Context's display density. BitmapFactory
            // returns null when the resource cannot be decoded as an image, and that value goes on
            // to the next step unchanged.
            Bitmap bitmap= BitmapFactory.decodeResource(context.getResources(), mResId);
            // The Bitmap produced by ShapeUtil.makeCircleBitmap is returned as-is. Whatever
            // shaping every filter thumbnail gets is applied here at load time from the decoded
            // image, and any change to that shaping belongs in that utility, not in this override.
            return ShapeUtil.makeCircleBitmap(bitmap);
        }
    }
}
