package com.android.camera;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.android.camera.ui.OverlayRenderer;
import com.android.camera.ui.PieRenderer;
import com.android.camera.ui.RenderOverlay;
import com.android.camera.ui.ZoomRenderer;

/**
 * Sorts the touches on the preview into taps, flings and pinch zooms. A renderer that handles
 * touches (the time stamp) gets each touch first and keeps the gesture once it takes one; a
 * second finger turns the gesture into a zoom, which ends any tap or fling. An open pie is
 * closed by the next touch, which does nothing else.
 */
public class PreviewGestures {

    private static final String TAG = "PreviewGestures";

    private static final int MODE_NONE = 0;
    private static final int MODE_RENDERER = 1;
    private static final int MODE_ZOOM = 2;
    private static final int MODE_IGNORE = 3;

    private final SingleTapListener mTapListener;
    private final FlingListener mFlingListener;
    private final PieRenderer mPie;
    private final OverlayRenderer mRenderer;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private RenderOverlay mOverlay;
    private boolean mEnabled = true;
    private boolean mZoomEnabled;
    private int mMode = MODE_NONE;

    public interface SingleTapListener {
        public void onSingleTapUp(View v, int x, int y);

        public void onShowPress(View v, int x, int y);
    }

    public interface FlingListener {
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    private final GestureDetector.SimpleOnGestureListener mGestureListener =
            new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            mTapListener.onSingleTapUp(mOverlay, (int) e.getX(), (int) e.getY());
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            mTapListener.onShowPress(mOverlay, (int) e.getX(), (int) e.getY());
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // e1 can be null when the detector did not see the gesture's down; such a fling is
            // ignored.
            return e1 != null && mFlingListener.onFling(e1, e2, velocityX, velocityY);
        }
    };

    public PreviewGestures(Context context, Handler handler, SingleTapListener tapListener,
            FlingListener flingListener, ZoomRenderer zoom, PieRenderer pie,
            OverlayRenderer renderer) {
        mTapListener = tapListener;
        mFlingListener = flingListener;
        mPie = pie;
        mRenderer = renderer;
        mGestureDetector = new GestureDetector(context, mGestureListener, handler);
        // Taps are reported on the finger's lift, so no wait for a second tap.
        mGestureDetector.setOnDoubleTapListener(null);
        mScaleDetector = new ScaleGestureDetector(context, zoom, handler);
        // Quick scale is off, so a double tap followed by a drag does not zoom.
        mScaleDetector.setQuickScaleEnabled(false);
    }

    public void setRenderOverlay(RenderOverlay overlay) {
        mOverlay = overlay;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setZoomEnabled(boolean enabled) {
        mZoomEnabled = enabled;
    }

    /**
     * Returns false only while disabled, so the touch passes to the views behind the overlay.
     */
    public boolean dispatchTouch(MotionEvent m) {
        if (!mEnabled) {
            return false;
        }
        int action = m.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Each down starts a new gesture. When it closes an open pie, the rest of that gesture
            // is swallowed.
            mMode = MODE_NONE;
            if (mPie != null && mPie.showsItems()) {
                mPie.hide();
                mMode = MODE_IGNORE;
            }
        }
        if (mMode == MODE_IGNORE) {
            return true;
        }
        // The renderer is asked only before any zoom has started, or after it has taken the
        // gesture.
        if ((mMode == MODE_NONE || mMode == MODE_RENDERER) && mRenderer != null
                && mRenderer.isVisible() && mRenderer.handlesTouch()
                && mRenderer.onTouchEvent(m)) {
            // On the renderer's first take, any tap or fling begun on earlier events of this
            // gesture is cancelled.
            if (mMode == MODE_NONE) {
                cancelGesture(m);
            }
            mMode = MODE_RENDERER;
            return true;
        }
        // Once the renderer owns the gesture, events it refuses are still consumed and reach
        // neither zoom nor taps.
        if (mMode == MODE_RENDERER) {
            return true;
        }
        if (mZoomEnabled) {
            // The scale detector sees every event while zoom is on, including the first finger's
            // down.
            mScaleDetector.onTouchEvent(m);
            // A second finger before anything else took the gesture cancels the tap and turns the
            // gesture into a zoom.
            if (action == MotionEvent.ACTION_POINTER_DOWN && mMode == MODE_NONE) {
                cancelGesture(m);
                mMode = MODE_ZOOM;
            }
        }
        // Taps and flings are only followed in MODE_NONE, so none is reported after a zoom.
        if (mMode == MODE_NONE) {
            mGestureDetector.onTouchEvent(m);
        }
        return true;
    }

    // Ends a tap or fling that the detector may be following.
    private void cancelGesture(MotionEvent m) {
        // A copy is used, so the caller's event keeps its action.
        MotionEvent cancel = MotionEvent.obtain(m);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        mGestureDetector.onTouchEvent(cancel);
        cancel.recycle();
    }
}
