/*
 * Turns a pinch into a zoom index and draws the current zoom ratio in a circle at the centre of
 * the overlay. onScaleBegin records the starting index and finger span, onScale maps the change in
 * span onto [0, mZoomMax], and onScaleEnd hides the renderer again. Each start, step and end goes
 * to the listener. setZoomMax must be called before a pinch, since a max of 0 pins every result to
 * 0. setZoom and setZoomValue keep the index and the shown ratio in step with the camera without
 * calling the listener.
 */
package com.android.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ScaleGestureDetector;

/**
 * Turns a pinch into zoom indexes (0 to the camera's max zoom) and shows the zoom ratio while the
 * pinch lasts. A pinch as wide as the preview's shorter side spans the whole range.
 */
public class ZoomRenderer extends OverlayRenderer
        implements ScaleGestureDetector.OnScaleGestureListener {

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;

    private OnZoomChangedListener mListener;
    private int mZoomMax;
    private int mZoom;
    // The zoom ratio times 100, as Camera.Parameters.getZoomRatios gives it.
    private int mZoomValue = 100;
    private int mStartZoom;
    private float mStartSpan;

    public interface OnZoomChangedListener {
        public void onZoomValueChanged(int index);

        public void onZoomStart();

        public void onZoomEnd();
    }

    public ZoomRenderer(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 60 * density;
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(2 * density);
        mCirclePaint.setColor(0xCCFFFFFF);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextSize(24 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setVisible(false);
    }

    public void setOnZoomChangeListener(OnZoomChangedListener listener) {
        mListener = listener;
    }

    public void setZoomMax(int zoomMax) {
        mZoomMax = zoomMax;
    }

    /**
     * Sets the index without calling the listener; the next pinch measures from this value.
     */
    public void setZoom(int index) {
        mZoom = index;
    }

    public void setZoomValue(int value) {
        mZoomValue = value;
        update();
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Keeping the start index and span makes each onScale absolute to the pinch start, so
        // rounding in one step does not pile up over many steps.
        mStartZoom = mZoom;
        mStartSpan = detector.getCurrentSpan();
        setVisible(true);
        if (mListener != null) {
            mListener.onZoomStart();
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Before layout, the size is 0 and no zoom is computed.
        int side = Math.min(getWidth(), getHeight());
        if (side <= 0) {
            return false;
        }
        // Example: side 1080, mZoomMax 30, start 5, span grown by 360 px gives 360*30/1080 = 10,
        // so index 15; span shrunk by 50 px gives -1.39, cut toward zero to -1, so index 4.
        int zoom = mStartZoom
                + (int) ((detector.getCurrentSpan() - mStartSpan) * mZoomMax / side);
        zoom = Math.max(0, Math.min(mZoomMax, zoom));
        // The listener hears only real index changes, not every small finger move within one step.
        if (zoom != mZoom) {
            mZoom = zoom;
            if (mListener != null) {
                mListener.onZoomValueChanged(zoom);
            }
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        setVisible(false);
        if (mListener != null) {
            mListener.onZoomEnd();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawn only while visible, which is while a pinch lasts.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, mRadius, mCirclePaint);
        // Example: 250 shows "x2.5" and 105 shows "x1.0", because the second decimal is dropped,
        // not rounded.
        String text = "x" + (mZoomValue / 100) + "." + (mZoomValue / 10 % 10);
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // to centre the text's height on cy.
        canvas.drawText(text, cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
    }
}
