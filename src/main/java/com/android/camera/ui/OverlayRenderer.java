package com.android.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * A layer drawn by a RenderOverlay over the preview. It takes the overlay's size in layout() and
 * its context once it is added; touches reach it through PreviewGestures when handlesTouch() is
 * true.
 */
public abstract class OverlayRenderer {

    /**
     * Set once the renderer is added. Until then update does nothing and getContext returns null.
     */
    private RenderOverlay mOverlay;
    private boolean mVisible = true;

    /**
     * Bounds from the last layout call; 0 before it, so getWidth and getHeight are 0 too.
     */
    protected int mLeft, mTop, mRight, mBottom;

    void setOverlay(RenderOverlay overlay) {
        mOverlay = overlay;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        // A redraw is asked for even when the visibility did not change.
        update();
    }

    public boolean isVisible() {
        return mVisible;
    }

    // Null until the renderer is added to an overlay.
    public Context getContext() {
        return mOverlay != null ? mOverlay.getContext() : null;
    }

    public void update() {
        if (mOverlay != null) {
            mOverlay.invalidate();
        }
    }

    public int getWidth() {
        return mRight - mLeft;
    }

    public int getHeight() {
        return mBottom - mTop;
    }

    public void layout(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    void draw(Canvas canvas) {
        // A hidden renderer keeps its state; only its drawing is skipped.
        if (mVisible) {
            onDraw(canvas);
        }
    }

    public abstract void onDraw(Canvas canvas);

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Returning false means touches are not delivered to onTouchEvent.
     */
    public boolean handlesTouch() {
        return false;
    }

    /**
     * True while the renderer animates; the overlay then draws again on the next frame.
     */
    public boolean needRedraw() {
        return false;
    }
}
