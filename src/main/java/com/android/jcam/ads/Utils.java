/*
 * Bitmap helpers for dp conversion and rounded-corner masking. Both masking methods draw a
 * rounded-rectangle shape into a new ARGB_8888 bitmap, then draw the source over it with SRC_IN so
 * only pixels inside the shape remain. The source is recycled on success, so callers must use only
 * the returned bitmap; if allocation throws, the source comes back unchanged and unrecycled.
 */
package com.android.jcam.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;

import com.drarerix.utils.DisplayUtil;

public class Utils {
    public static float getDip(Context context, float dp) {
        Resources r = context.getResources();
        // Scales by display density, e.g. 10 dp at density 2.0 returns 20.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * pixels is a corner radius in dp; each square flag fills that corner's quadrant so it stays
     * square instead of rounded.
     */
    public static Bitmap getRoundedCornerBitmap(Context context, Bitmap bitmap, int pixels, int w, int h, boolean squareTL, boolean squareTR, boolean squareBL, boolean squareBR) {
        Bitmap output;
        try {
            // A zero or negative size throws IllegalArgumentException, which lands here and makes
            // the method return the input.
            output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
            output = null;
        }
        if (output == null) {
            return bitmap;
        }
        Canvas canvas = new Canvas(output);
        float density = DisplayUtil.getDensity();
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, w, h);
        RectF rectF = new RectF(rect);
        // Radius is scaled by DisplayUtil's density, e.g. 8 at density 3.0 gives a 24 px radius.
        float roundPx = pixels * density;
        paint.setAntiAlias(true);
        // Clearing to transparent keeps the cut-away corners empty after masking.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        if (squareTL) {
            // Integer halves split the quadrants, e.g. w = 101 puts the split at 50.
            canvas.drawRect(0.0f, 0.0f, w / 2, h / 2, paint);
        }
        if (squareTR) {
            canvas.drawRect(w / 2, 0.0f, w, h / 2, paint);
        }
        if (squareBL) {
            canvas.drawRect(0.0f, h / 2, w / 2, h, paint);
        }
        if (squareBR) {
            canvas.drawRect(w / 2, h / 2, w, h, paint);
        }
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // SRC_IN keeps source pixels only where the mask shape was drawn, stretching the whole
        // source to w by h.
        canvas.drawBitmap(bitmap, src, rect, paint);
        bitmap.recycle();
        return output;
    }

    /**
     * The rounded shape covers only drawWidth by drawHeight at the top-left while the source fills
     * the whole output, so a 300x200 output with a 300x180 draw area leaves its bottom 20 rows
     * transparent.
     */
    public static Bitmap getRoundedAdBitmap(Context context, Bitmap bitmap, int pixels, int outputWidth, int outputHeight, int drawWidth, int drawHeight) {
        Bitmap output;
        try {
            output = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
            output = null;
        }
        if (output == null) {
            return bitmap;
        }
        Canvas canvas = new Canvas(output);
        float density = DisplayUtil.getDensity();
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, drawWidth, drawHeight);
        RectF rectF = new RectF(rect);
        float roundPx = pixels * density;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect out = new Rect(0, 0, outputWidth, outputHeight);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, out, paint);
        bitmap.recycle();
        return output;
    }
}
