/*
 * Draws a view-filling field of drifting flakes. Each flake wraps one of six sized drawables in an
 * AnimateDrawable driven by an endlessly repeating TranslateAnimation. resetSnowFall rebuilds the
 * offscreen bitmap, start positions and animations when the view size changes, or when a new
 * device orientation has held for over a second. onDraw paints every flake into the bitmap, copies
 * it to the screen and invalidates itself, so drawing never stops.
 */
package com.android.jcam.snowfall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.bratevik.sticker.beauty.R;
import com.drarerix.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SnowFallView extends View {

	private static final String TAG = "SnowFallView";
	/**
	 * Milliseconds per pixel of view height for the base animation length.
	 */
	private static final int DURATION = 3;
	/**
	 * Flake sizes start at 15dp and grow 1dp per drawable, so the six span 15 to 20dp.
	 */
	private static final int SNOW_SIZE_DP = 15;
	private static final int SNOW_SIZE_UP_DP = 1;
	private static final int ORIENTATION_SKIP_DURATION = 1000;
	public enum SnowFallState {
		STOP,
		PAUSE,
		PLAY
	}

	private Canvas mCanvas;
	private Bitmap mBitmap;
	/**
	 * The 10 here is replaced in resetSnowFall; onDraw reads exactly this many entries from
	 * drawables and coords, so the three must change together.
	 */
	private int snow_flake_count = 10;
	/**
	 * Per-flake start position as {x, y} in bitmap pixels, applied as a canvas translate before
	 * each draw.
	 */
	private int[][] coords;
	private final List<Drawable> drawables = new ArrayList<Drawable>();
	/**
	 * Base drawables shared by many flakes (flake i uses i % 6), so bounds and alpha set here
	 * apply to all of them.
	 */
	private final Drawable[] snow_flake = new Drawable[6];
	private SnowFallState mState = SnowFallState.STOP;

	private int mDeviceOrientation;
	private long mOrientationSkipTimeStamp;

	public SnowFallView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setFocusable(true);
		setFocusableInTouchMode(true);

		int smallestSnow = DisplayUtil.dpToPixel(SNOW_SIZE_DP);
		int snowSizeStep = DisplayUtil.dpToPixel(SNOW_SIZE_UP_DP);
		int adjustColor[] = new int[]{0xFFFFFFFF, 0xCCFFFFFF, 0x55FFFFFF};
		int drawableResId[] = new int[]{
				R.drawable.home_macroncolor1,
				R.drawable.home_macroncolor2,
				R.drawable.home_macroncolor3,
				R.drawable.home_macroncolor4,
				R.drawable.home_macroncolor5,
				R.drawable.home_macroncolor6,
		};
		for (int i = 0; i < snow_flake.length; i++) {
			// Square bounds at the origin; placement comes from the canvas translate, not the
			// bounds.
			int flakeSize = smallestSnow + (i * snowSizeStep);
			Drawable flake = context.getResources().getDrawable(drawableResId[i]);
			flake.setBounds(0, 0, flakeSize, flakeSize);
			flake.setAlpha(150);
			snow_flake[i] = flake;
		}
	}

	public void setSnowFallState(SnowFallState state) {
		mState = state;
	}

	/**
	 * Debounces orientation: the first differing value stamps the time, and a later differing call
	 * more than 1000 ms on adopts it and rebuilds; a call matching the current orientation
	 * cancels. Example: calls with 90 at 0, 500 and 1200 ms apply it only at 1200 ms.
	 */
	public void setDeviceOrientation(int orientation) {
		if (orientation != mDeviceOrientation) {
			if (mOrientationSkipTimeStamp == 0) {
				mOrientationSkipTimeStamp = System.currentTimeMillis();
			} else {
				long duration = System.currentTimeMillis() - mOrientationSkipTimeStamp;
				if (duration > ORIENTATION_SKIP_DURATION) {
					mDeviceOrientation = orientation;
					resetSnowFall();
					mOrientationSkipTimeStamp = 0;
				}
			}
		} else {
			mOrientationSkipTimeStamp = 0;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Builds mBitmap, mCanvas, coords and drawables, which onDraw relies on.
		resetSnowFall();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mBitmap.eraseColor(Color.TRANSPARENT);
		for (int i = 0; i < snow_flake_count; i++) {
			Drawable flake_drawable = drawables.get(i);
			mCanvas.save();
			int coord[] = coords[i];
			mCanvas.translate(coord[0], coord[1]);
			flake_drawable.draw(mCanvas);
			mCanvas.restore();
		}
		canvas.drawBitmap(mBitmap, 0, 0, null);
		// Invalidating from onDraw schedules the next frame, keeping the animations moving.
		invalidate();
	}

	private void resetSnowFall() {
		int degrees = mDeviceOrientation;
		int snowWidth = this.getWidth();
		int snowHeight = this.getHeight();

		// The old bitmap is recycled before one is made at the current view size; createBitmap
		// throws if either size is zero.
		if (null != mBitmap && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		mBitmap = Bitmap.createBitmap(snowWidth, snowHeight, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		float finalXOffset = 0;
		float finalYOffset = 0;
		float initialXOffset = 0;
		float initialYOffset = 0;
		int duration;
		int delta_Time;

		Random random = new Random();
		LinearInterpolator interpolator = new LinearInterpolator();

		snow_flake_count = Math.max(snowWidth, snowHeight);
		// Scale the number of snowflakes with the view size
		snow_flake_count /= 40;
		// Example: a 1080x1920 view gives 1920 / 40 = 48 flakes.
		coords = new int[snow_flake_count][];
		drawables.clear();

		for (int i = 0; i < snow_flake_count; i++) {
			Drawable snow_flake_drawable = snow_flake[i % snow_flake.length];
			int snowFlakeSize = snow_flake_drawable.getBounds().width();

			//Define initial and final translate offsets, depending on device orientation
			duration = DURATION * snowHeight;
			// Length is 3*h plus a random [0, 5*h) ms; for h = 1920 that is 5760 to 15359 ms, so
			// flakes fall at different speeds.
			duration = duration + random.nextInt(snowHeight * 5);
			// Random start delay in [0, 20*h) ms staggers when flakes first appear.
			delta_Time = random.nextInt((snowHeight * 20));
			// Only 90, 180 and 270 pick a rotated case; 0 and any other value fall to the default
			// branch.
			switch(degrees / 90) {
			  default:
			    // Portrait: start with snowflake on top edge and fall down
			    coords[i] = new int[] {
			    		random.nextInt(snowWidth - snowFlakeSize), -snowFlakeSize
			    };
			    initialXOffset = 0;
			    // Sideways drift of h/10 minus a random [0, h/5); for h = 1920 that lies between
			    // -191 and 192 pixels.
			    finalXOffset = (snowHeight / 10) - random.nextInt((snowHeight / 5));
			    initialYOffset = 0;
			    finalYOffset = snowFlakeSize + snowHeight;
			    break;
			  case 1:
			    // Landscape with 90 angle: start with snowflake on left edge and move right
			    coords[i] = new int[] {
			    		-snowFlakeSize, random.nextInt(snowHeight - snowFlakeSize)
			    };
			    initialXOffset = 0;
			    finalXOffset = snowFlakeSize + snowWidth;
			    initialYOffset = 0;
			    finalYOffset = (snowWidth / 10) - random.nextInt((snowWidth / 5));
			    break;
			  case 2:
			    // Portrait reverse orientation with 180 angle and start with snowflake on bottom edge
			    coords[i] = new int[] {
			    		random.nextInt(snowWidth - snowFlakeSize), -snowFlakeSize
			    };
			    initialXOffset = (snowHeight / 10) - random.nextInt((snowHeight / 5));
			    finalXOffset = 0;
			    // Starts at y = -size + size + h = h, the bottom edge, and rises back to -size.
			    initialYOffset = snowFlakeSize + snowHeight;
			    finalYOffset = 0;
			    break;
			  case 3:
			    // Landscape reverse orientation with angle 270 and start with snowflake on right edge
			    coords[i] = new int[] {
			    		-snowFlakeSize, random.nextInt(snowHeight - snowFlakeSize)
			    };
			    // Starts at x = -size + size + w = w, the right edge, and moves left to -size.
			    initialXOffset = snowFlakeSize + snowWidth;
			    finalXOffset = 0;
			    initialYOffset = (snowWidth / 10) - random.nextInt((snowWidth / 5));
			    finalYOffset = 0;
			    break;
			}

			Animation translate = new TranslateAnimation(initialXOffset, finalXOffset, initialYOffset, finalYOffset);
			translate.setDuration(duration);
			// Each repeat restarts from the initial offset, so a flake re-enters at the same edge.
			translate.setRepeatCount(Animation.INFINITE);
			// The offsets are absolute pixel values, so the sizes passed here do not change them.
			translate.initialize(10, 10, 10, 10);
			translate.setInterpolator(interpolator);
			AnimateDrawable anim = new AnimateDrawable(snow_flake_drawable, translate);
			drawables.add(anim);
			// startNow sets the start time to now, so each flake begins moving after its own
			// delta_Time.
			translate.setStartOffset(delta_Time);
			translate.startNow();
		}
	}

}
