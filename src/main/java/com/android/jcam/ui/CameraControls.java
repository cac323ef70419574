package com.android.jcam.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * The bar of camera controls over the preview; the time-stamp button and its panels live in it.
 */
public class CameraControls extends FrameLayout {
    private static final String TAG = "CameraControls";

    public CameraControls(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called after the display turned by 180 degrees: the controls are laid out again for the new
     * window.
     */
    public void checkLayoutFlip() {
        Log.d(TAG, "checkLayoutFlip");
        // requestLayout measures the controls again for the new window; invalidate redraws them
        // even if the bounds stay the same.
        requestLayout();
        invalidate();
    }
}
