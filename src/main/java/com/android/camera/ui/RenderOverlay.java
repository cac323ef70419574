package com.android.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.android.camera.PreviewGestures;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer over the preview that draws the renderers (focus ring, zoom, time stamp) in the order
 * they were added, and hands every touch to PreviewGestures once it is set.
 */
public class RenderOverlay extends FrameLayout {

    private final List<OverlayRenderer> mRenderers = new ArrayList<OverlayRenderer>();
    private PreviewGestures mGestures;

    public RenderOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout is flagged as drawing nothing of its own; clearing the flag lets the
        // overlay be treated as a view with content to draw.
        setWillNotDraw(false);
    }

    public void setGestures(PreviewGestures gestures) {
        mGestures = gestures;
    }

    public void addRenderer(OverlayRenderer renderer) {
        mRenderers.add(renderer);
        renderer.setOverlay(this);
        // A renderer added after layout gets the current size at once.
        renderer.layout(0, 0, getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (OverlayRenderer renderer : mRenderers) {
            // Renderers work in the overlay's own coordinates, so they always start at 0,0
            // whatever the overlay's position in its parent.
            renderer.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With the gestures disabled the touch goes on to the views behind.
        if (mGestures != null) {
            // Once gestures are set, their result is the overlay's result and the overlay's child
            // views never get the touch.
            return mGestures.dispatchTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Child views are drawn first, so the renderers always paint over them.
        super.dispatchDraw(canvas);
        boolean redraw = false;
        for (OverlayRenderer renderer : mRenderers) {
            renderer.draw(canvas);
            // Every renderer is drawn on each pass; one asking for a redraw keeps the overlay
            // invalidating frame after frame until none does.
            redraw |= renderer.needRedraw();
        }
        if (redraw) {
            invalidate();
        }
    }
}
