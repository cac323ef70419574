/*
 * Provides screen-density helpers and two routines that mask a bitmap with a rounded rectangle.
 * Each routine draws an opaque rounded shape on a new ARGB_8888 canvas, then draws the source with
 * SRC_IN so that image pixels stay only inside the shape, recycles the source and returns the new
 * bitmap. If the output cannot be allocated, the source is returned untouched.
 */
package com.drarerix.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

public class Utils {
	
	/**
	 * Reads the density of the default display; for example, a 320 dpi screen gives 2.0.
	 */
	public static float getDensity(Context context) {
		WindowManager wsm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display dis = wsm.getDefaultDisplay();
		DisplayMetrics met = new DisplayMetrics();
		dis.getMetrics(met);
		return met.density;
	}
	
	/**
	 * Converts dp to pixels; at density 2.0, a value of 8 dp gives 16 px.
	 */
	public static float getDip(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * Each square flag fills that quarter of the canvas over the rounded shape, undoing the
	 * rounding in that corner; with w=100 and h=60, squareTL fills x 0..50 and y 0..30.
	 */
	public static Bitmap getRoundedCornerBitmap(Context context, Bitmap bitmap, int pixels, int w, int h, boolean squareTL, boolean squareTR, boolean squareBL, boolean squareBR) {
		Bitmap output = null;
		try {
			output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			e.printStackTrace();
			return bitmap;
		}
		
		if (output == null) {
			return bitmap;
		}

		Canvas canvas = new Canvas(output);
		final float densityMultiplier = getDensity(context);        
		final int color = 0xFF424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, w, h);
		final RectF rectF = new RectF(rect);
		// The radius is scaled by density, so pixels=10 at density 3.0 gives a 30 px corner.
		final float roundPx = pixels * densityMultiplier;

		paint.setAntiAlias(true);
		// Clearing to transparent leaves alpha 0 outside the shape, which is where SRC_IN drops
		// the source.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

	    if (squareTL) canvas.drawRect(0, 0, w/2, h/2, paint);
	    if (squareTR) canvas.drawRect(w/2, 0, w, h/2, paint);
	    if (squareBL) canvas.drawRect(0, h/2, w/2, h, paint);
	    if (squareBR) canvas.drawRect(w/2, h/2, w, h, paint);

	    Rect rectS = new Rect(0,0,bitmap.getWidth(), bitmap.getHeight());
	    // SRC_IN keeps the source only where the destination already has alpha, so the shape color
	    // supplies coverage and never shows.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rectS, rect, paint);
	    
	    // On success the caller's bitmap is recycled and must not be used again; the fallback
	    // paths return it still usable.
	    bitmap.recycle();
	    
	    return output;
	}
	
	/**
	 * The rounded shape covers only frame_w by frame_h at the top left while the image is
	 * stretched to w by h, so with w=h=200 and frame 200 by 150 the bottom 50 rows become
	 * transparent.
	 */
	public static Bitmap getRoundedAdBitmap(Context context, Bitmap bitmap, int pixels, int w, int h, int frame_w, int frame_h) {
		Bitmap output = null;
		try {
			output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			e.printStackTrace();
			return bitmap;
		}
		
		if (output == null) {
			return bitmap;
		}

		Canvas canvas = new Canvas(output);
		final float densityMultiplier = getDensity(context);        
		final int color = 0xFF424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, frame_w, frame_h);
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels * densityMultiplier;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

	    Rect rectS = new Rect(0,0,bitmap.getWidth(), bitmap.getHeight());
	    Rect rectR = new Rect(0,0,w, h);
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rectS, rectR, paint);
	    
	    bitmap.recycle();
	    
	    return output;
	}
}
