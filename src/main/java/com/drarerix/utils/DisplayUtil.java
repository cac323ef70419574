/*
 * Caches the default display's pixel density and a tablet flag once initialize reads them through
 * the WindowManager. The tablet flag is set when the display's natural, rotation-zero orientation
 * is not portrait. The dp/px conversions, isTablet, getDensity and getDeviceOrientation read these
 * static fields, so before initialize they see density 1 and false. The metrics getters instead
 * query the display on every call and fall back to null or 0 for a null context. The ratio helpers
 * fit a width-to-height rate into a box without display state.
 */
package com.drarerix.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

/**
 * 与UI显示相关的功能
 * 请先执行 {@link #initialize(Context)} 初始化后，再使用其他方法。
 */
public class DisplayUtil {
    // 像素密度
    private static float sPixelDensity = 1;
    /** 是否是一个平板 */
    private static boolean sIsTablet;

    public static void initialize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        sPixelDensity = metrics.density;

        // A square natural size counts as a tablet, since only width strictly below height counts
        // as portrait.
        sIsTablet = !isDefaultToPortrait(context, display);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        if (context == null) {
            return null;
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /** 得到更短的屏幕尺寸 */
    public static int getDisplayMinSize(Context context) {
        // A null context yields 0 rather than an exception.
        DisplayMetrics metrics = getDisplayMetrics(context);
        if (metrics != null) {
            return Math.min(metrics.widthPixels, metrics.heightPixels);
        }
        return 0;
    }

    /** 得到屏幕宽度 */
    public static int getDisplayWidth(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        if (metrics != null) {
            return metrics.widthPixels;
        }
        return 0;
    }

    /** 默认是否垂直显示 */
    private static boolean isDefaultToPortrait(Context context, Display display) {
        final boolean portraitByDefault;
        Point point = new Point();
        display.getSize(point);

        int width;
        int height;

        // At 90 or 270 degrees getSize reports swapped sides, so they are swapped back; a
        // 1080x1920 phone turned 90 degrees reports 1920x1080 and is restored to 1080x1920.
        if (display.getRotation() == Surface.ROTATION_0
                || display.getRotation() == Surface.ROTATION_180) {
            width = point.x;
            height = point.y;
        } else {
            width = point.y;
            height = point.x;
        }
        portraitByDefault = width < height;

        return portraitByDefault;
    }

    // ============= 下列方法需要初始化后才能使用 ============= //

    /** 将像素值转换为dp值 */
    public static int pxToDp(int pxValue) {
        // With density 2.75, 110 px gives 40 dp; before initialize values pass through unchanged.
        return Math.round(pxValue / sPixelDensity);
    }

    /**
     * 将dp值转换为对应的像素点，即pixel
     */
    public static float dpToPixel(float dpValue) {
        return sPixelDensity * dpValue;
    }

    /**
     * 将dp值转换为对应的像素点，即pixel
     */
    public static int dpToPixel(int dpValue) {
        return Math.round(sPixelDensity * dpValue);
    }

    /** 是否是一个平板 */
    public static boolean isTablet() {
        return sIsTablet;
    }

    /** 得到像素密度 */
    public static float getDensity() {
        return sPixelDensity;
    }

    /** 得到用户习惯的设备方向，0，90, 180，270 */
    public static int getDeviceOrientation(int degrees) {
        int orientation = degrees;
        // For a tablet, 0 becomes 270 and 90 becomes 0; adding 360 keeps inputs 0 to 359 in that
        // range.
        if (sIsTablet) {
            // 平板的默认方向是 Configuration.ORIENTATION_LANDSCAPE
            orientation = orientation - 90;
            orientation = (orientation + 360) % 360;
        }
        return orientation;
    }

    /**
     * The portrait width is the shorter of the two sides, whatever order they are passed in.
     */
    public static int getPortraitWidth(int width, int height) {
        return Math.min(width, height);
    }

    public static int getPortraitHeight(int width, int height) {
        return Math.max(width, height);
    }

    /**
     * 根据显示比例，获取真实高度
     *
     * @param maxWidth    比例的最大宽度
     * @param maxHeight   比例的最大高度
     * @param displayRate 显示比例 如 16/9
     * @return 用于控件显示的高
     */
    public static int getActualHeightByRatio(int maxWidth, int maxHeight, float displayRate) {
        // A non-positive rate leaves the box height as is.
        if (displayRate <= 0) {
            return maxHeight;
        }
        float ratio = maxWidth / (float) maxHeight;
        // In a 1080x1920 box (ratio 0.5625) a 16/9 rate is wider, so width limits and height is
        // 1080 times 0.5625, truncated to 607.
        if (displayRate >= ratio) {
            return (int) (maxWidth * (1.0f / displayRate)); // 超出，已宽度为准
        } else {
            return maxHeight;
        }
    }

    /** 根据显示比例，获取真实的宽度 */
    public static int getActualWidthByRatio(int maxWidth, int maxHeight, float displayRate) {
        if (displayRate <= 0) {
            return maxWidth;
        }
        float ratio = maxWidth / (float) maxHeight;
        // In a 1920x1080 box a 4/3 rate is narrower, so height limits and width is 1080 times 4/3,
        // 1440.
        if (displayRate >= ratio) {
            return maxWidth;
        } else {
            return (int) (maxHeight * displayRate); // 超出，已高度为准
        }
    }
}
