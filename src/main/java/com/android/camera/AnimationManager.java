package com.android.camera;

import android.view.View;

/**
 * The camera screen's small view animations: the white flash of a capture, and a submenu fading
 * into view.
 */
public class AnimationManager {

    private static final int FLASH_DURATION = 300;
    private static final int MENU_DURATION = 200;

    /**
     * The flash overlay shows at full strength and fades out.
     */
    public void startFlashAnimation(final View flashOverlay) {
        flashOverlay.animate().cancel();
        flashOverlay.setAlpha(1f);
        flashOverlay.setVisibility(View.VISIBLE);
        flashOverlay.animate().alpha(0f).setDuration(FLASH_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                flashOverlay.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A submenu fades in when shown. Its callers hide it at once, so hiding only ends a fade that
     * still runs and leaves the menu opaque for the next time.
     */
    public void startFilterMenuAnimation(View menu, boolean show) {
        menu.animate().cancel();
        if (show) {
            menu.setAlpha(0f);
            menu.animate().alpha(1f).setDuration(MENU_DURATION);
        } else {
            menu.setAlpha(1f);
        }
    }
}
