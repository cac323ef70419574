/*
 * Groups the callback interfaces through which submenu controllers report to their host:
 * visibility and item changes, effect and layout choices, sharing, message boxes and capture
 * requests. Each host implements only the interfaces it needs.
 */
package com.android.jcam.submenu;

import android.net.Uri;
import android.view.View;

import com.android.jcam.ui.ImageMenuView;
import com.bratevik.sticker.beauty.submenu.ImageMenuItem;

public class SubMenuListener {
    public static interface OnSubMenuVisibilityChangedListener {
        /**
         * SubMenuController calls this on every show or hide request with the layout view, even
         * when the visibility did not change.
         */
        void onSubMenuVisibilityChanged(View menu, boolean show);
    }

    public static interface OnSubMenuListener {
        /**
         * byUser is true when the user picked the item, false when code selected it.
         */
        void onMenuChanged(ImageMenuView view, ImageMenuItem item, boolean byUser);
        void onUpdateMenu(ImageMenuView view);
    }

    public static interface OnFilterChangedListener {
		/**
		 * Gives the chosen filter's id and name; the controllers pass 0 for set.
		 */
		void onFilterChanged(int id, String name, int set);
	}

	public static interface OnScreenLayoutListener {
		void onScreenLayoutChanged(int id, int cols, int rows, float ratio, boolean isMultiFilter, boolean byUser);
		void onMultiCaptureTypeChanged(boolean captureAtOnce);
	}

	public static interface OnMaskChangedListener {
		void onMaskChanged(int id, int frameResId, int maskResId, boolean byUser);
	}

    public static interface OnShareIntentListener {
        /**
         * Covers the two steps of sharing: asking whether it can go ahead, then getting the Uri of
         * the content.
         */
        boolean onReadyToShare();
        Uri getShareUri();
    }

	public static interface OnLogoChangedListener {
		void onLogoChanged(int resId);
	}

	public static interface OnShowMessageBoxListener {
		void showMessageBox(int resId, int bottomMargin);
		void hideMessageBox();
	}

	public static interface OnTakePictureListener {
		void onTakePicture();
	}
}
