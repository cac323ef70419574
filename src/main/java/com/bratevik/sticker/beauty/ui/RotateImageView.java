/*
 * Image view that rotates itself against device orientation, scaling on quarter turns from the
 * proportions of its current drawable. setOrientation skips changes of 60 degrees or less, snaps
 * to the nearest right angle, and rotates by its negative, either animated or immediately. If the
 * view is unsized or has no drawable, the angle is kept. It is then applied without animation at
 * the next layout.
 */
package com.bratevik.sticker.beauty.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class RotateImageView extends ImageView {
    private int mOrientation = 0;
    private int mInitOrientation = 0;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Applies an orientation that was deferred because rotate could not act earlier, then
        // clears it.
        if (mInitOrientation != 0) {
            setOrientation(mInitOrientation, false);
            mInitOrientation = 0;
        }
    }

    public void setOrientation(int orientation) {
        setOrientation(orientation, true);
    }

    public void setOrientation(int orientation, boolean animation) {
        // Starting from 0, a reading of 200 is 160 away, so it rounds to 180 and rotates the view
        // to -180.
        if (distance(orientation, mOrientation) > 60) {
            int roundedOrientation = getRoundedOrientation(orientation);
            if (rotate(-roundedOrientation, animation)) {
                mOrientation = roundedOrientation;
            } else {
                mInitOrientation = roundedOrientation;
            }
        }
    }

    /**
     * The distance between two angles in degree.
     */
    private int distance(int from, int to) {
        int distance = Math.abs(to - from) % 360;
        // Folds the difference into the range 0 to 180; from 30 to 300, the difference of 270
        // becomes 90.
        return Math.abs(distance > 180 ? (360 - distance) : distance);
    }

    private boolean rotate(int degree, boolean animation) {
        int width = getWidth();
        int height = getHeight();
        if (width > 0 && height > 0) {
            // The drawable must be a BitmapDrawable or null, because any other type fails this
            // cast.
            BitmapDrawable drawable = (BitmapDrawable) getDrawable();
            if (drawable != null) {
                int dw = drawable.getIntrinsicWidth();
                int dh = drawable.getIntrinsicHeight();

                float ratio = 1;
                // For a 200x100 bitmap in a 400x300 view, a -90 turn scales by 300/400 = 0.75.
                // Half turns and square images keep a scale of 1.
                if (degree % 180 != 0) {
                    if (dh > dw) {
                        ratio = (float) width / height; // px/py
                    } else if (dh < dw) {
                        ratio = (float) height / width;
                    }
                }

                if (animation) {
                    rotateAnimation(width / 2, height / 2, degree, ratio);
                } else {
                    setRotation(degree);
                    setScaleX(ratio);
                    setScaleY(ratio);
                }
                return true;
            }
        }

        return false;
    }

    private boolean rotateAnimation(int px, int py, int degree, float ratio) {
        Log.d("RotateImageView", "rotate from(" + getRotation() + ") to(" + degree + ")");
        setPivotX(px);
        setPivotY(py);
        // Rebases the start angle so the wrap between 270 and 0 animates a 90-degree turn rather
        // than three quarters of a circle.
        if (getRotation() == -270 && degree == 0) {
            setRotation(90);
        } else if (getRotation() == 0 && degree == -270) {
            setRotation(-360);
        }
        animate().rotation(degree).scaleX(ratio).scaleY(ratio).setDuration(200);

        return false;
    }

    /**
     * 0 -> 0
     * 90 -> 90
     * 180 -> 180
     * 270 -> 270
     */
    private int getRoundedOrientation(int orientation) {
        // Values from 45 up to 134 become 90. Values of 315 and above, and any negative value,
        // become 0.
        if (orientation < 45) {
            return 0;
        } else if (orientation < 135) {
            return 90;
        } else if (orientation < 225) {
            return 180;
        } else if (orientation < 315) {
            return 270;
        }

        return 0;
    }
}
