/*
 * Static helpers for Android geometry types and int bit masks. ClipPoint clamps through Clip, and
 * the angle and distance helpers take two points. Every method works on its arguments alone, with
 * no shared state.
 */
package com.renlarex.jdk.util;

import android.graphics.Point;
import android.graphics.Rect;

public class CMath {

    /**
     * Narrows rcDst in place to its overlap with rcMax. When the two don't overlap, Rect.intersect
     * leaves rcDst untouched and returns false, so rcDst is replaced by all of rcMax.
     */
    public static void ClipRect(Rect rcDst, Rect rcMax) {
        if (false == rcDst.intersect(rcMax)) {
            rcDst.set(rcMax);
        }
        else {
            if (rcDst.left < rcMax.left) {
                rcDst.left = rcMax.left;
            }
            if (rcDst.top < rcMax.top) {
                rcDst.top = rcMax.top;
            }
            if (rcDst.right > rcMax.right) {
                rcDst.right = rcMax.right;
            }
            if (rcDst.bottom > rcMax.bottom) {
                rcDst.bottom = rcMax.bottom;
            }
        }
    }

    public static void ClipPoint(Point point, Rect range) {
        point.x = Clip(range.left, range.right, point.x);
        point.y = Clip(range.top, range.bottom, point.y);
    }

    public static double GetAngle(Point p1, Point p2) {
        int dx = p1.x - p2.x;
        int dy = p1.y - p2.y;

        // Angle is measured from p1 toward p2, shifted from atan2's -180..180 into 0..360; for p2
        // one unit right of p1 it gives 360.
        return Math.atan2(dy, dx) * 180.0 / Math.PI + 180.0;
    }

    /**
     * Euclidean distance; swapping p1 and p2 gives the same result.
     */
    public static double GetDistance(Point p1, Point p2) {
        int dx = p2.x - p1.x;
        int dy = p2.y - p1.y;

        return Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
    }

    /**
     * Lower bound first, then upper, so when min exceeds max the result is max: Clip(5, 2, 7)
     * becomes 5, then 2.
     */
    public static float Clip(float min, float max, float value) {
        value = (value < min) ? min : value;
        value = (value > max) ? max : value;
        return value;
    }

    public static int Clip(int min, int max, int value) {
        value = (value < min) ? min : value;
        value = (value > max) ? max : value;
        return value;
    }

    public static void SetBits(int bitMask, int index) {
    }

    /**
     * The index argument is used as a mask, and every bit set in it is cleared. For example,
     * ClearBits(0b1110, 0b0110) returns 0b1000.
     */
    public static int ClearBits(int bitMask, int index) {
        return bitMask & (~index);
    }

    /**
     * True when any bit of index is set in bitMask, not only when all of them are.
     */
    public static boolean IsSetBits(int bitMask, int index) {
        return (bitMask & index) != 0;
    }

}
