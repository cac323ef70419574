/*
 * Turns display events into one callback per flip of the default display. setDisplayChangeListener
 * registers a single DisplayListener the first time and afterwards only swaps the target;
 * removeDisplayChangeListener unregisters it and drops the target. mRotation, the last rotation
 * seen, is shared between that setup and every callback.
 */
package com.android.camera.ui;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Display;
import android.widget.FrameLayout;

/**
 * The camera screen's root. A turn of the device by 180 degrees changes no configuration, so the
 * activity is not rebuilt; this view watches the display and tells the listener when its rotation
 * flips.
 */
public class CameraRootView extends FrameLayout {

    private MyDisplayListener mListener;
    private DisplayManager.DisplayListener mDisplayListener;
    private int mRotation;

    public interface MyDisplayListener {
        public void onDisplayChanged();
    }

    public CameraRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayChangeListener(MyDisplayListener listener) {
        mListener = listener;
        // A listener already registered is kept, so repeat calls change only the target and never
        // register twice.
        if (mDisplayListener != null) {
            return;
        }
        final DisplayManager manager =
                (DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE);
        // The baseline is taken at registration, so the first change is compared with the rotation
        // of that moment.
        mRotation = manager.getDisplay(Display.DEFAULT_DISPLAY).getRotation();
        mDisplayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayChanged(int displayId) {
                Display display = manager.getDisplay(displayId);
                // Changes to other displays, and ids the manager can no longer resolve, are
                // ignored.
                if (displayId != Display.DEFAULT_DISPLAY || display == null) {
                    return;
                }
                int rotation = display.getRotation();
                // Surface.ROTATION_* run 0..3 in 90 degree steps, so a flip is 2 steps apart.
                boolean flipped = (rotation - mRotation + 4) % 4 == 2;
                // Stored on every change, quarter turns too, so each flip is measured from the
                // latest rotation: 1 to 2 gives (2-1+4)%4 = 1, no call; then 2 to 0 gives
                // (0-2+4)%4 = 2, a call.
                mRotation = rotation;
                if (flipped && mListener != null) {
                    mListener.onDisplayChanged();
                }
            }

            @Override
            public void onDisplayAdded(int displayId) {
            }

            @Override
            public void onDisplayRemoved(int displayId) {
            }
        };
        // The handler puts callbacks on the main thread, where mRotation and mListener are read
        // and written.
        manager.registerDisplayListener(mDisplayListener, new Handler(Looper.getMainLooper()));
    }

    public void removeDisplayChangeListener() {
        if (mDisplayListener != null) {
            DisplayManager manager =
                    (DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE);
            manager.unregisterDisplayListener(mDisplayListener);
            // Cleared so a later setDisplayChangeListener registers again and takes a fresh
            // baseline.
            mDisplayListener = null;
        }
        mListener = null;
    }
}
