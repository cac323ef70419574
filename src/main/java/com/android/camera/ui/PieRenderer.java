package com.android.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

/**
 * The focus ring drawn at the focus point, and the circle that marks the sharp area of the touch
 * blur. The pie itself has no items: showInCenter opens it as a ring in the middle, and hide closes
 * it again, telling the PieListener both times.
 */
public class PieRenderer extends OverlayRenderer implements FocusIndicator {

    /**
     * The focus ring's states; no ring is drawn in STATE_IDLE.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_FOCUSING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAIL = 3;
    // How long a finished focus ring stays when it was asked to time out, in ms.
    private static final int FOCUS_HIDE_DELAY = 800;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mFocusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBlurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 36 dp in pixels, e.g. 108 px at density 3.
     */
    private final int mFocusRadius;

    private PieListener mListener;
    private int mState = STATE_IDLE;
    private int mFocusX;
    private int mFocusY;
    /**
     * While true, setFocus and showStart do nothing.
     */
    private boolean mBlockFocus;
    /**
     * An open pie is drawn as a centred ring of twice the focus radius, but only when no focus
     * ring shows.
     */
    private boolean mOpen;

    private boolean mBlurEnabled;
    private boolean mShowBlur;
    private int mBlurX, mBlurY, mBlurRadius;
    private final Rect mBlurRegion = new Rect();

    public interface PieListener {
        public void onPieOpened(int centerX, int centerY);

        public void onPieClosed();
    }

    private final Runnable mHideFocus = new Runnable() {
        @Override
        public void run() {
            clear();
        }
    };

    public PieRenderer(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mFocusRadius = (int) (36 * density);
        mFocusPaint.setStyle(Paint.Style.STROKE);
        mFocusPaint.setStrokeWidth(3 * density);
        mBlurPaint.setStyle(Paint.Style.STROKE);
        mBlurPaint.setStrokeWidth(2 * density);
        mBlurPaint.setColor(0x99FFFFFF);
    }

    public void setPieListener(PieListener listener) {
        mListener = listener;
    }

    @Override
    public void layout(int left, int top, int right, int bottom) {
        super.layout(left, top, right, bottom);
        // The focus point starts in the middle of the preview.
        if (mFocusX == 0 && mFocusY == 0) {
            mFocusX = getWidth() / 2;
            mFocusY = getHeight() / 2;
        }
    }

    public int getFocusX() {
        return mFocusX;
    }

    public int getFocusY() {
        return mFocusY;
    }

    /**
     * Moves the focus point; ignored while focus is blocked (during a pinch zoom).
     */
    public void setFocus(int x, int y) {
        if (mBlockFocus) {
            return;
        }
        // Stops a pending hide from an earlier run, so it cannot clear the state set below.
        mHandler.removeCallbacks(mHideFocus);
        mFocusX = x;
        mFocusY = y;
        // Moving the point drops the ring; none shows until showStart.
        mState = STATE_IDLE;
        update();
    }

    public void setBlockFocus(boolean block) {
        mBlockFocus = block;
        if (block) {
            // Blocking also clears any focus ring shown.
            clear();
        }
    }

    public void showInCenter() {
        // When focus is blocked the point stays where it was, and onPieOpened gets that point.
        setFocus(getWidth() / 2, getHeight() / 2);
        // The listener hears of an open once; repeated calls only move the focus point.
        if (!mOpen) {
            mOpen = true;
            if (mListener != null) {
                mListener.onPieOpened(mFocusX, mFocusY);
            }
        }
        update();
    }

    public boolean showsItems() {
        return mOpen;
    }

    public void hide() {
        // The listener hears of a close only after an open; hide on a closed pie just redraws.
        if (mOpen) {
            mOpen = false;
            if (mListener != null) {
                mListener.onPieClosed();
            }
        }
        update();
    }

    public void enableBlur(boolean enable) {
        mBlurEnabled = enable;
        if (!enable) {
            // Disabling also takes down a circle already shown.
            hideBlur();
        }
    }

    /**
     * Shows the sharp circle of the touch blur at (x, y), clipped to the region. When the camera
     * cannot focus on an area, no focus run follows the tap, so moveFocus puts the focus point
     * there too.
     */
    public void showBlur(int x, int y, int radius, Rect region, boolean moveFocus) {
        // The focus point moves even when the blur is disabled.
        if (moveFocus) {
            setFocus(x, y);
        }
        if (!mBlurEnabled) {
            return;
        }
        mBlurX = x;
        mBlurY = y;
        mBlurRadius = radius;
        // Rect.set copies, so later changes to the caller's Rect do not move the clip.
        mBlurRegion.set(region);
        mShowBlur = true;
        update();
    }

    public void hideBlur() {
        if (mShowBlur) {
            mShowBlur = false;
            update();
        }
    }

    @Override
    public void showStart() {
        if (mBlockFocus) {
            return;
        }
        // Stops a hide left from an earlier run, so it cannot clear this one.
        mHandler.removeCallbacks(mHideFocus);
        mState = STATE_FOCUSING;
        update();
    }

    @Override
    public void showSuccess(boolean timeout) {
        showEnd(STATE_SUCCESS, timeout);
    }

    @Override
    public void showFail(boolean timeout) {
        showEnd(STATE_FAIL, timeout);
    }

    private void showEnd(int state, boolean timeout) {
        // A result counts only after showStart. After clear, setFocus, or a showStart skipped
        // while blocked, it is ignored.
        if (mState != STATE_FOCUSING) {
            return;
        }
        mState = state;
        if (timeout) {
            // With timeout the ring is cleared after 800 ms. Without it, the ring stays until
            // clear, setFocus or showStart.
            mHandler.postDelayed(mHideFocus, FOCUS_HIDE_DELAY);
        }
        update();
    }

    @Override
    public void clear() {
        mHandler.removeCallbacks(mHideFocus);
        mState = STATE_IDLE;
        update();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mShowBlur) {
            canvas.save();
            // save and restore keep the clip off the focus ring drawn below.
            canvas.clipRect(mBlurRegion);
            canvas.drawCircle(mBlurX, mBlurY, mBlurRadius, mBlurPaint);
            canvas.restore();
        }
        if (mState != STATE_IDLE) {
            // White while focusing, green when focused, red when focus failed.
            mFocusPaint.setColor(mState == STATE_FOCUSING ? 0xFFFFFFFF
                    : mState == STATE_SUCCESS ? 0xFF33CC33 : 0xFFEE3333);
            canvas.drawCircle(mFocusX, mFocusY, mFocusRadius, mFocusPaint);
        } else if (mOpen) {
            mFocusPaint.setColor(0xFFFFFFFF);
            // The ring twice the focus radius, e.g. 216 px at density 3.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, mFocusRadius * 2, mFocusPaint);
        }
    }
}
