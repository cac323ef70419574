package com.android.camera.util;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

public class CameraUtil {
    private static final long FADE_DURATION = 300;

    public static Rect rectFToRect(RectF rectF) {
        Rect rect = new Rect();
        // Each edge is rounded to the nearest whole pixel.
        rectF.round(rect);
        return rect;
    }

    /**
     * True when the value is among the supported ones; a camera that reports none supports none.
     */
    public static boolean isSupported(String value, List<String> supported) {
        return supported != null && supported.indexOf(value) >= 0;
    }

    /**
     * Shows the view by fading it in; a view already shown stays as it is.
     */
    public static void fadeIn(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        // Stops a running animation first so it cannot fight the fade-in.
        view.animate().cancel();
        view.setAlpha(0.0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1.0f).setDuration(FADE_DURATION).start();
    }

    /**
     * Fades the view out and then hides it (GONE).
     */
    public static void fadeOut(final View view) {
        // A view that is already INVISIBLE or GONE is left untouched.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.animate().cancel();
        view.animate().alpha(0.0f).setDuration(FADE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                // Alpha goes back to 1 so a plain setVisibility(VISIBLE) later shows the view
                // fully.
                view.setAlpha(1.0f);
            }
        }).start();
    }
}
