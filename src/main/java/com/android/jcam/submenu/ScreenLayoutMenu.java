/*
 * Defines the fixed catalogue of screen layout choices for two camera modes: a multi-capture list
 * and a multi-filter list, each entry pairing a numeric id, an icon, a frame ratio and a
 * column-by-row grid. Callers pick entries from the two public arrays. For a multi-filter entry
 * they can then call getDefaultMultiFilterSet, which switches on the entry's id and returns one
 * starting filter id per grid cell. The ids sit in separate numeric ranges (0 to 6, 10 to 16, 101
 * to 111 and 211 to 222), so the two lists and the two ratios never share an id. The switch relies
 * on those ids, not on array position.
 */
package com.android.jcam.submenu;

import android.util.Log;

import com.android.camera2.R;
import com.android.jcam.util.ScreenLayoutUtil;
import com.android.jcam.util.ScreenLayoutUtil.ScreenLayout;
import com.bratevik.sticker.beauty.submenu.ImageMenuItem;

public class ScreenLayoutMenu
{
    private static final String TAG =
            ScreenLayoutMenu.class.getSimpleName();

    /**
     * Multi-capture ids for the 4:3 ratio, numbered 0 to 6. The NbyM suffix matches the column and
     * row counts each entry is built with; for example, 2by1 is built with col 2 and row 1.
     */
    static final int LAYOUT_4to3        = 0;
    static final int LAYOUT_4to3_2by1   = 1;
    static final int LAYOUT_4to3_3by1   = 2;
    static final int LAYOUT_4to3_1by2   = 3;
    static final int LAYOUT_4to3_1by3   = 4;
    static final int LAYOUT_4to3_2by2   = 5;
    static final int LAYOUT_4to3_3by3   = 6;

    /**
     * Multi-capture ids for the 1:1 ratio repeat the 4:3 set offset by 10, so subtracting 10 gives
     * the 4:3 id with the same grid, e.g. 15 (2by2) maps to 5 (2by2).
     */
    static final int LAYOUT_1to1        = 10;
    static final int LAYOUT_1to1_2by1   = 11;
    static final int LAYOUT_1to1_3by1   = 12;
    static final int LAYOUT_1to1_1by2   = 13;
    static final int LAYOUT_1to1_1by3   = 14;
    static final int LAYOUT_1to1_2by2   = 15;
    static final int LAYOUT_1to1_3by3   = 16;

    /**
     * Multi-filter ids for the 4:3 ratio occupy 101 to 111, which keeps them apart from every
     * multi-capture id.
     */
    static final int LAYOUT_4to3_2by1_F = 101;
    static final int LAYOUT_4to3_3by1_F = 102;
    static final int LAYOUT_4to3_4by1_F = 103;
    static final int LAYOUT_4to3_5by1_F = 104;
    static final int LAYOUT_4to3_6by1_F = 105;
    static final int LAYOUT_4to3_1by2_F = 106;
    static final int LAYOUT_4to3_1by3_F = 107;
    static final int LAYOUT_4to3_1by4_F = 108;
    static final int LAYOUT_4to3_1by5_F = 109;
    static final int LAYOUT_4to3_1by6_F = 110;
    static final int LAYOUT_4to3_2by2_F = 111;

    /**
     * Multi-filter ids for the 1:1 ratio start at 211, away from the 4:3 range 101 to 111, so a
     * single switch can tell both ratio and grid from the id alone.
     */
    static final int LAYOUT_1to1_2by1_F = 211;
    static final int LAYOUT_1to1_3by1_F = 212;
    static final int LAYOUT_1to1_4by1_F = 213;
    static final int LAYOUT_1to1_5by1_F = 214;
    static final int LAYOUT_1to1_6by1_F = 215;
    static final int LAYOUT_1to1_1by2_F = 216;
    static final int LAYOUT_1to1_1by3_F = 217;
    static final int LAYOUT_1to1_1by4_F = 218;
    static final int LAYOUT_1to1_1by5_F = 219;
    static final int LAYOUT_1to1_1by6_F = 220;
    static final int LAYOUT_1to1_2by2_F = 221;
    static final int LAYOUT_1to1_3by3_F = 222;

    /**
     * Menu entry for one layout. The id and icon go to ImageMenuItem, and this class adds the
     * frame ratio and grid shape. The fields are public and mutable, and the entries live in
     * shared static arrays, so a change made through one reference is seen by every user of that
     * array.
     */
    static public class ScreenLayoutItem extends ImageMenuItem
    {
        /**
         * Aspect ratio of each captured frame; every shown entry uses either 4:3 or 1:1.
         */
        public ScreenLayoutUtil.ScreenLayout mRatio;
        /**
         * Number of grid columns. The cell count is mCol * mRow, so 3 by 3 gives nine cells.
         */
        public int mCol;
        /**
         * Number of grid rows, at least 1 in every shown entry.
         */
        public int mRow;
        /**
         * True only for the entries in MULTIFILTER_ITEMS, where each cell gets its own filter;
         * every multi-capture entry passes false.
         */
        public boolean mIsMultiFilter;

        /**
         * Passes id and icon to the superclass, then stores the layout fields as given. Nothing
         * checks that col and row agree with the shape named by the id.
         */
        public ScreenLayoutItem(
                int id, int icon,
                ScreenLayoutUtil.ScreenLayout ratio,
                int col, int row, boolean isMultiFilter)
        {
            super(id, icon);
            mRatio = ratio;
            mCol = col;
            mRow = row;
            mIsMultiFilter = isMultiFilter;
        }
    }

    /*
     * Multi-capture screen layout menu items
     */
    public static final ScreenLayoutItem[] MULTICAPTURE_ITEMS =
    {
      new ScreenLayoutItem(
              LAYOUT_4to3, R.drawable.ic_screenlayout_4to3,
              ScreenLayout.Ratio_4to3, 1, 1, false),
      new ScreenLayoutItem(
              LAYOUT_4to3_2by1, R.drawable.ic_screenlayout_4to3_2by1,
              ScreenLayout.Ratio_4to3, 2, 1, false),
      new ScreenLayoutItem(
              LAYOUT_4to3_3by1, R.drawable.ic_screenlayout_4to3_3by1,
              ScreenLayout.Ratio_4to3, 3, 1, false),
      new ScreenLayoutItem(
              LAYOUT_4to3_1by2, R.drawable.ic_screenlayout_4to3_1by2,
              ScreenLayout.Ratio_4to3, 1, 2, false),
      new ScreenLayoutItem(
              LAYOUT_4to3_1by3, R.drawable.ic_screenlayout_4to3_1by3,
              ScreenLayout.Ratio_4to3, 1, 3, false),
      new ScreenLayoutItem(
              LAYOUT_4to3_2by2, R.drawable.ic_screenlayout_4to3_2by2,
              ScreenLayout.Ratio_4to3, 2, 2, false),
      new ScreenLayoutItem(
              LAYOUT_4to3_3by3, R.drawable.ic_screenlayout_4to3_3by3,
              ScreenLayout.Ratio_4to3, 3, 3, false),
      new ScreenLayoutItem(
              LAYOUT_1to1, R.drawable.ic_screenlayout_1to1,
              ScreenLayout.Ratio_1to1, 1, 1, false),
      new ScreenLayoutItem(
              LAYOUT_1to1_2by1, R.drawable.ic_screenlayout_1to1_2by1,
              ScreenLayout.Ratio_1to1, 2, 1, false),
      new ScreenLayoutItem(
              LAYOUT_1to1_3by1, R.drawable.ic_screenlayout_1to1_3by1,
              ScreenLayout.Ratio_1to1, 3, 1, false),
      new ScreenLayoutItem(
              LAYOUT_1to1_1by2, R.drawable.ic_screenlayout_1to1_1by2,
              ScreenLayout.Ratio_1to1, 1, 2, false),
      new ScreenLayoutItem(
              LAYOUT_1to1_1by3, R.drawable.ic_screenlayout_1to1_1by3,
              ScreenLayout.Ratio_1to1, 1, 3, false),
      new ScreenLayoutItem(
              LAYOUT_1to1_2by2, R.drawable.ic_screenlayout_1to1_2by2,
              ScreenLayout.Ratio_1to1, 2, 2, false),
      new ScreenLayoutItem(
              LAYOUT_1to1_3by3, R.drawable.ic_screenlayout_1to1_3by3,
              ScreenLayout.Ratio_1to1, 3, 3, false)
    };

    /*
     * Multi-filter screen layout menu items
     */
    public static final ScreenLayoutItem[] MULTIFILTER_ITEMS =
    {
      new ScreenLayoutItem(
              LAYOUT_4to3_2by1_F, R.drawable.ic_screenlayout_f_4to3_2by1,
              ScreenLayout.Ratio_4to3, 2, 1, true),
      new ScreenLayoutItem(
              LAYOUT_4to3_1by2_F, R.drawable.ic_screenlayout_f_4to3_1by2,
              ScreenLayout.Ratio_4to3, 1, 2, true),
      new ScreenLayoutItem(
              LAYOUT_4to3_3by1_F, R.drawable.ic_screenlayout_f_4to3_3by1,
              ScreenLayout.Ratio_4to3, 3, 1, true),
      new ScreenLayoutItem(
              LAYOUT_4to3_1by3_F, R.drawable.ic_screenlayout_f_4to3_1by3,
              ScreenLayout.Ratio_4to3, 1, 3, true),
      new ScreenLayoutItem(
              LAYOUT_4to3_4by1_F, R.drawable.ic_screenlayout_f_4to3_4by1,
              ScreenLayout.Ratio_4to3, 4, 1, true),
      new ScreenLayoutItem(
              LAYOUT_4to3_1by4_F, R.drawable.ic_screenlayout_f_4to3_1by4,
              ScreenLayout.Ratio_4to3, 1, 4, true),
      new ScreenLayoutItem(
              LAYOUT_4to3_2by2_F, R.drawable.ic_screenlayout_f_4to3_2by2,
              ScreenLayout.Ratio_4to3, 2, 2, true),
      new ScreenLayoutItem(
              LAYOUT_1to1_2by1_F, R.drawable.ic_screenlayout_f_1to1_2by1,
              ScreenLayout.Ratio_1to1, 2, 1, true),
      new ScreenLayoutItem(
              LAYOUT_1to1_1by2_F, R.drawable.ic_screenlayout_f_1to1_1by2,
              ScreenLayout.Ratio_1to1, 1, 2, true),
      new ScreenLayoutItem(
              LAYOUT_1to1_3by1_F, R.drawable.ic_screenlayout_f_1to1_3by1,
              ScreenLayout.Ratio_1to1, 3, 1, true),
      new ScreenLayoutItem(
              LAYOUT_1to1_1by3_F, R.drawable.ic_screenlayout_f_1to1_1by3,
              ScreenLayout.Ratio_1to1, 1, 3, true),
      new ScreenLayoutItem(
              LAYOUT_1to1_4by1_F, R.drawable.ic_screenlayout_f_1to1_4by1,
              ScreenLayout.Ratio_1to1, 4, 1, true),
      new ScreenLayoutItem(
              LAYOUT_1to1_1by4_F, R.drawable.ic_screenlayout_f_1to1_1by4,
              ScreenLayout.Ratio_1to1, 1, 4, true),
      new ScreenLayoutItem(
              LAYOUT_1to1_2by2_F, R.drawable.ic_screenlayout_f_1to1_2by2,
              ScreenLayout.Ratio_1to1, 2, 2, true)
    };

    // Returns the default filter ids for each cell of a multi-filter layout
    public static final int[] getDefaultMultiFilterSet(ScreenLayoutItem item)
    {
        // Reads mId, so item must not be null. Each case returns a new array whose length equals
        // that layout's cell count mCol * mRow; for example, the 4:3 3by1 case gives three ids for
        // its three columns. Because the array is new on every call, callers may change it freely.
        switch (item.mId) {
        case LAYOUT_4to3_2by1_F:
            return new int[] {
                    203,
                    24
            };
        case LAYOUT_4to3_1by2_F:
            return new int[] {
                    305,
                    225
            };
        case LAYOUT_4to3_3by1_F:
            return new int[] {
                    54,
                    2201,
                    303
            };
        case LAYOUT_4to3_1by3_F:
            return new int[] {
                    2021,
                    132,
                    201
            };
        case LAYOUT_4to3_4by1_F:
            return new int[] {
                    2018,
                    2019,
                    224,
                    2053
            };
        case LAYOUT_4to3_1by4_F:
            return new int[] {
                    60,
                    59,
                    128,
                    99
            };
        // The 4:3 and 1:1 2by2 cases return the same four ids, so the two grids differ only in
        // frame ratio.
        case LAYOUT_4to3_2by2_F:
            return new int[] {
                    54,
                    132,
                    56,
                    206
            };
        case LAYOUT_1to1_2by1_F:
            return new int[] {
                    19,
                    221
            };
        case LAYOUT_1to1_1by2_F:
            return new int[] {
                    132,
                    211
            };
        case LAYOUT_1to1_3by1_F:
            return new int[] {
                    90,
                    132,
                    86
            };
        case LAYOUT_1to1_1by3_F:
            return new int[] {
                    19,
                    86,
                    88
            };
        case LAYOUT_1to1_4by1_F:
            return new int[] {
                    102,
                    101,
                    2201,
                    44
            };
        case LAYOUT_1to1_1by4_F:
            return new int[] {
                    24,
                    23,
                    19,
                    26
            };
        case LAYOUT_1to1_2by2_F:
            return new int[] {
                    54,
                    132,
                    56,
                    206
            };
        // Reached for every multi-capture id and for any other id outside the cases, e.g.
        // LAYOUT_4to3 (0), so the caller must handle a null result.
        default:
            Log.e(TAG, "default multi filters are null");
            break;
        }
        return null;
    }
}
