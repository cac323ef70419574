package com.bratevik.sticker.beauty.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;

/**
 * Bitmap shapes for menu tiles and hashtag stickers: circle crops, drop shadows, rounded boxes
 * and pattern fills.
 */
public class ShapeUtil {
    private static final String TAG = "ShapeUtil";
    /**
     * Black at alpha 0x60, about 38% opaque.
     */
    private static final int SHADOW_COLOR = 0x60000000;

    /**
     * Returns a new circle cut from the centre of the bitmap, its diameter the shorter side. The
     * input is left as it is; null gives null.
     */
    public static Bitmap makeCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // A 300x200 bitmap gives a 200x200 circle.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The paint's default opaque black is used here; only its coverage matters, as a mask for
        // the next draw.
        canvas.drawCircle(size / 2.0f, size / 2.0f, size / 2.0f, paint);
        // SRC_IN keeps the bitmap only where the circle was drawn, taking the circle's edge alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Negative offsets centre the longer side and crop its ends: a 300x200 bitmap draws at x =
        // -50.
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2.0f, (size - bitmap.getHeight()) / 2.0f, paint);
        return output;
    }

    /**
     * Uses the translucent black shadow colour.
     */
    public static Bitmap drawShadow(Bitmap bitmap, int dx, int dy) {
        return drawShadow(bitmap, dx, dy, SHADOW_COLOR);
    }

    /**
     * Puts a shadow of the bitmap's opaque pixels, moved by dx/dy, under it. A mutable bitmap is
     * changed in place and returned; for an immutable one a shadowed copy is returned.
     */
    public static Bitmap drawShadow(Bitmap bitmap, int dx, int dy, int color) {
        if (bitmap == null) {
            return null;
        }
        // The alpha-only bitmap takes the paint's colour when drawn, so the shadow is the bitmap's
        // silhouette in that colour.
        Bitmap alpha = bitmap.extractAlpha();
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // The shadow is drawn first so the bitmap lands on top. Shadow shifted past the edges is
        // cut off, and the output keeps the input size.
        canvas.drawBitmap(alpha, dx, dy, paint);
        canvas.drawBitmap(bitmap, 0, 0, null);
        alpha.recycle();
        // The caller then owns both the untouched input and the returned copy.
        if (!bitmap.isMutable()) {
            Log.d(TAG, "drawShadow, immutable bitmap, returns a copy");
            return output;
        }
        // This must be cleared first, or drawing the copy over the old pixels would double the
        // alpha of soft edges.
        bitmap.eraseColor(0);
        new Canvas(bitmap).drawBitmap(output, 0, 0, null);
        // The caller gets the input object back, so the temporary copy is freed here.
        output.recycle();
        return bitmap;
    }

    /**
     * This returns a new drawable on each call, so one caller's changes don't reach another's.
     */
    public static Drawable getRoundedRectDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * A transparent width x height bitmap with the box filled as a rounded rectangle.
     */
    public static Bitmap getRoundedRectBitmap(int width, int height, Rect box, float radius, int color) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // Pixels outside box stay transparent, and any part of box past width or height is
        // clipped.
        canvas.drawRoundRect(new RectF(box), radius, radius, paint);
        return output;
    }

    /**
     * Paints the drawable over what the canvas already holds, only where it is not transparent:
     * tiled when repeat is set, else stretched over the whole canvas.
     */
    public static void drawPattern(Context context, Canvas canvas, int drawableId, boolean repeat) {
        // The pattern is decoded on every call and recycled at the end; nothing is cached between
        // calls.
        Bitmap pattern = BitmapFactory.decodeResource(context.getResources(), drawableId);
        if (pattern == null) {
            Log.d(TAG, "drawPattern, no bitmap for " + drawableId);
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // SRC_ATOP paints only where the canvas already has alpha and keeps that alpha, so the
        // pattern takes the shape of what is below.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        Rect area = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        if (repeat) {
            paint.setShader(new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            canvas.drawRect(area, paint);
        } else {
            // A null source rect takes the whole pattern and stretches it to the canvas, ignoring
            // aspect ratio.
            canvas.drawBitmap(pattern, null, area, paint);
        }
        pattern.recycle();
    }
}
