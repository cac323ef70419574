package com.android.jcam.util;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Geometry of the screen layouts: the preview area for a ratio and its grid of cells.
 */
public class ScreenLayoutUtil {

    public enum ScreenLayout {
        Ratio_4to3,
        Ratio_1to1,
    }

    /**
     * The largest area of the given ratio (height / width) centred in a width x height view, e.g.
     * ratio 1 in 1080x1440 gives 0,180-1080,1260.
     */
    public static RectF getRectfByRatio(int width, int height, float ratio) {
        // Fills the width when the height allows, else the height. e.g. ratio 4/3 in 1080x1920
        // gives h = 1440 and 0,240-1080,1680.
        float h = width * ratio;
        if (h <= height) {
            return new RectF(0, (height - h) / 2, width, (height + h) / 2);
        }
        float w = height / ratio;
        return new RectF((width - w) / 2, 0, (width + w) / 2, height);
    }

    /**
     * Splits the area into col x row cells, row by row from the top left (column by column when
     * columnFirst is set).
     */
    public static RectF[] makeDivisionRectf(RectF area, int col, int row, boolean columnFirst) {
        RectF[] cells = new RectF[col * row];
        float w = area.width() / col;
        float h = area.height() / row;
        for (int j = 0; j < row; j++) {
            for (int i = 0; i < col; i++) {
                RectF cell = new RectF(area.left + w * i, area.top + h * j,
                        area.left + w * (i + 1), area.top + h * (j + 1));
                // Column-first index, e.g. col 2 by row 3: cell i=1, j=0 goes to index 3.
                cells[columnFirst ? i * row + j : j * col + i] = cell;
            }
        }
        return cells;
    }

    /**
     * Like makeDivisionRectf in whole pixels; the cells meet without gaps and the last ones end
     * on the area's edges.
     */
    public static Rect[] makeDivisionRect(Rect area, int col, int row, boolean columnFirst) {
        Rect[] cells = new Rect[col * row];
        for (int j = 0; j < row; j++) {
            for (int i = 0; i < col; i++) {
                // Multiplying before dividing keeps the rounding from adding up, e.g. width 1000
                // in 3 columns gives edges 0, 333, 666, 1000.
                Rect cell = new Rect(area.left + area.width() * i / col, area.top + area.height() * j / row,
                        area.left + area.width() * (i + 1) / col, area.top + area.height() * (j + 1) / row);
                cells[columnFirst ? i * row + j : j * col + i] = cell;
            }
        }
        return cells;
    }
}
