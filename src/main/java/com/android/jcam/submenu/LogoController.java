/*
 * Runs the logo submenu: it lists LogoMenu.ITEMS, stores the chosen entry's index in AppSettings,
 * and updates the on-screen photo_logo view. drawLogo reads that stored index to stamp the logo
 * into the bottom-right corner of a bitmap, scaled to the bitmap's shorter side.
 */
package com.android.jcam.submenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.jcam.AppSettings;
import com.android.jcam.ui.ImageMenuView;
import com.android.jcam.ui.SubMenuContainer;
import com.bratevik.sticker.beauty.R;
import com.bratevik.sticker.beauty.submenu.ImageMenuItem;

public class LogoController extends SubMenuController
	implements SubMenuListener.OnSubMenuListener {
	private static final String TAG = "LogoController";

	/**
	 * A margin equal to 2% of the image width is kept from the right and bottom edges.
	 */
	public static float LOGO_MARGIN_RATIO = (float) 0.02;
	/**
	 * A short side of 950 px draws the logo at its intrinsic size. Other sizes scale it in
	 * proportion.
	 */
	public static int LOGO_FRACTION_WIDTH = 950;

	private static final ImageMenuItem[] MENU_ITEMS = LogoMenu.ITEMS;
	private SubMenuContainer mLogoContainer;
	private ImageMenuItem mSelectedItem;
	protected SubMenuListener.OnLogoChangedListener mListener;
	
	public void setLogoChangedListener(SubMenuListener.OnLogoChangedListener logoChanged) {
		mListener = logoChanged;
	}
	
	public LogoController(Activity activity, View rootView) {
		super(activity, rootView);
		initUI();
	}

	private void initUI () {
		if (mLogoContainer == null) {
			mLogoContainer = (SubMenuContainer) mRootView
					.findViewById(R.id.logo_container);
			mLogoContainer.setImageMenuLayout(R.layout.image_menu_logo);
			mLogoContainer.setOnSubMenuChangedListener(this);
			mLogoContainer.setSelectionStyleAlpha(true);
			mLogoContainer.buildItems(MENU_ITEMS);
			
			setShowMenuTrigger(mRootView.findViewById(R.id.photo_logo), 
					getSubMenuLayout().findViewById(com.facebook.test.R.id.title_template));
		}
	}
	
	public void initialize() {
		// The stored index is used directly as an array position, so it must lie within
		// MENU_ITEMS.
		int index = AppSettings.readLogoIndex(mActivity);

		ImageMenuItem item = MENU_ITEMS[index];
		ImageMenuView selectedView = mLogoContainer.selectItem(item);
		scrollTo(mLogoContainer, selectedView);
	}


	@Override
	protected View getSubMenuLayout() {
		return mRootView.findViewById(R.id.submenu_logo);
	}
	
	@Override
	public boolean onFling(View v, MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	
	/**
	 * Returns null when the logo setting is off. With the setting on, the rectangle is computed
	 * and returned even for entry id 0, but only non-zero ids are drawn into the bitmap.
	 */
	public static Rect drawLogo(Context context, Bitmap bmp) {
		Rect logoRect = null;
		if (AppSettings.getBoolean(context, "app_pref_settings_logo_key")) {
			int logoIndex = AppSettings.readLogoIndex(context);
			Resources res = context.getResources();
			Drawable d = res.getDrawable(MENU_ITEMS[logoIndex].mResId);
			logoRect = getLogoRect(bmp.getWidth(), bmp.getHeight(),
					d.getIntrinsicWidth(), d.getIntrinsicHeight());
			if (MENU_ITEMS[logoIndex].mId != 0) {
				d.setBounds(logoRect);
				d.draw(new Canvas(bmp));
			}
		}
		return logoRect;
	}
	
	public static Rect getLogoRect(int width, int height, int logoWidth, int logoHeight) {
		return getLogoRect(new Rect(0, 0, width, height), logoWidth, logoHeight);
	}
	
	/**
	 * Example: a 1900x950 rect gives scale 950/950 = 1.0 and margin 38. A 200x100 logo then gives
	 * (1700,850,1900,950), which the offset moves to (1662,812,1862,912).
	 */
	public static Rect getLogoRect(Rect rect, int logoWidth, int logoHeight) {
		float scale = (float) Math.min(rect.width(), rect.height())
				/ LOGO_FRACTION_WIDTH;
		int margin = (int) (rect.width() * LOGO_MARGIN_RATIO);
		int x = rect.right - (int) (logoWidth * scale);
		int y = rect.bottom - (int) (logoHeight * scale);
		Rect logoRect = new Rect(x, y, rect.right, rect.bottom);
		logoRect.offset(-margin, -margin);
		return logoRect;
	}


	@Override
	public void onUpdateMenu(ImageMenuView view) {
	}
	
	@Override
	public void onMenuChanged(ImageMenuView view, ImageMenuItem item, boolean byUser) {
		if (item == null) {
			return;
		}
		mSelectedItem = item;
		
		ImageView logoImg = (ImageView)mRootView.findViewById(R.id.photo_logo);
		if (item.mId == 0) {
			logoImg.setImageResource(item.mResId);
		} else {
			logoImg.setImageDrawable(null);
		}
		// Saves the array index that matches the item's id, which drawLogo and initialize read
		// back.
		AppSettings.writeLogoIndex(mActivity, getItemIndexById(MENU_ITEMS, item.mId));
		if (mListener != null) {
			mListener.onLogoChanged(item.mResId);
		}
	}

	@Override
	protected void onUpdateMenuIcons() {
		if (mLogoContainer != null) {
			mLogoContainer.updateMenuIcons();
		}
	}
}
