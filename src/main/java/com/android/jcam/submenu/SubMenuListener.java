package com.android.jcam.submenu;

import android.net.Uri;
import android.view.View;

import com.android.jcam.ui.ImageMenuView;
import com.bratevik.sticker.beauty.submenu.ImageMenuItem;

/**
 * Groups the callback interfaces that the sub-menus use to report changes back to their host.
 */
public class SubMenuListener {
    public static interface OnSubMenuVisibilityChangedListener {
        void OnSubMenuVisibilityChanged(View menu, boolean show);
    }

    public static interface OnSubMenuListener {
        /**
         * postProcess is passed through to implementers unchanged; this interface attaches no
         * meaning to it.
         */
        void onMenuChanged(ImageMenuView view, ImageMenuItem item, boolean postProcess);
        void onUpdateMenu(ImageMenuView view);
    }

    public static interface OnFilterChangedListener {
		/**
		 * The id, type and set values are passed through as given; their meaning lies with the
		 * implementer.
		 */
		void onFilterChanged(int id, String type, int set);
	}

	public static interface OnScreenLayoutListener {
		void onScreenLayoutChanged(int id, int cols, int rows, float ratio, boolean fixedRatio, boolean reverseRatio);
		void onMultiCaptureTypeChanged(boolean isVertical);
	}

	public static interface OnMaskChangedListener {
		void onMaskChanged(int id, int cols, int rows, boolean isVertical);
	}

    public static interface OnShareIntentListener {
        /**
         * Lets the host refuse or delay sharing before getShareUri is asked for the content to
         * send.
         */
        boolean onReadyToShare();
        Uri getShareUri();
    }

	public static interface OnLogoChangedListener {
		void onLogoChanged(int index);
	}

	public static interface OnShowMessageBoxListener {
		void showMessageBox(int resId, int dialogResId);
		void hideMessageBox();
	}

	public static interface OnTakePictureListener {
		void onTakePicture();
	}
}
