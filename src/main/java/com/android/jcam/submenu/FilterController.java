/*
 * Drives the filter submenu: it fills a SubMenuContainer with the filter list, favorites and "new"
 * badges, and sends every selection, strength-slider move and skin-smoothing move to the
 * PreviewController. Selection and slider values are saved through CameraPreferences, but only
 * once initialize() has supplied a ComboPreferences. The constructor builds all views through
 * initUI(), so the root view must already hold every id used there. initialize() then restores the
 * saved filter and scrolls to it. onMenuChanged is the single path that applies a filter, shows or
 * hides the strength slider, and notifies the listener.
 */
package com.android.jcam.submenu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.camera.CameraSettings;
import com.android.camera.ComboPreferences;
import com.android.camera2.R;
import com.android.jcam.ui.ImageMenuView;
import com.android.jcam.ui.SubMenuContainer;
import com.bratevik.sticker.beauty.CameraPreferences;
import com.bratevik.sticker.beauty.FavoriteManager;
import com.bratevik.sticker.beauty.submenu.FilterMenu;
import com.bratevik.sticker.beauty.submenu.ImageMenuItem;
import com.drarerix.jimage.gl.GLFilterRenderer;

import java.util.ArrayList;

public class FilterController extends SubMenuController
		implements SubMenuListener.OnSubMenuListener {
	/**
	 * Alpha that hides a value label until its slider is touched or moved.
	 */
	private static final String TAG = "FilterController";

	public static final float FILTER_VALUE_TEXT_ALPHA = (float) 0.0;
	public static final float FILTER_SEEKBAR_DEFAULT_ALPHA = (float) 1.0;

	private TextView mFilterValueText;
	private SeekBar mSeekBarFilter;
	private SeekBar mSeekBarSkinSmoothing;
	private TextView mSkinSmoothingValueText; // beauty seekbar
	private AlphaAnimation mSeekBarAni;
	private AlphaAnimation mTextAni;
	private SubMenuContainer mFilterContainer;
	private ImageMenuItem mMenuItems[] = null;
	private PreviewController mPreviewController;
	private SubMenuListener.OnFilterChangedListener mListener;
	private SubMenuListener.OnTakePictureListener mTakePictureListener;
	private ArrayList<Integer> mNewFilters;
	private ComboPreferences mPreferences;
	
	/**
	 * One listener serves both sliders and branches on the view id. Progress becomes a 0..1
	 * fraction, so progress 50 on a max of 100 gives 0.5.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			float value = (float) progress / seekBar.getMax();
			switch (seekBar.getId()) {
			
			case R.id.seekbar_filter:
				// Restarting the animation on each change keeps the label visible while the user
				// drags; it fades out about a second after the last change.
				startFilterValueAnimation(mSeekBarFilter, mFilterValueText);
				mPreviewController.setFilterValue(value);
				mFilterValueText.setText(progress + "%");
				break;
			case com.bratevik.sticker.beauty.R.id.seekbar_skinsmoothing:
				startFilterValueAnimation(mSeekBarSkinSmoothing, mSkinSmoothingValueText);
				mPreviewController.setSkinSmoothingAmount(value);
				mSkinSmoothingValueText.setText(progress + " %");
				break;

			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			switch (seekBar.getId()) {
			case R.id.seekbar_filter:
				seekBar.setAlpha(FILTER_SEEKBAR_DEFAULT_ALPHA);
				mFilterValueText.setAlpha(FILTER_SEEKBAR_DEFAULT_ALPHA);
				break;
			case com.bratevik.sticker.beauty.R.id.seekbar_skinsmoothing:
				seekBar.setAlpha(FILTER_SEEKBAR_DEFAULT_ALPHA);
				mSkinSmoothingValueText.setAlpha(FILTER_SEEKBAR_DEFAULT_ALPHA);
				break;
			}
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			switch (seekBar.getId()) {
			case R.id.seekbar_filter:
				CameraPreferences.writeFilterValue(mActivity, getSelectedId(),
						(float) seekBar.getProgress() / seekBar.getMax());
				break;
			case com.bratevik.sticker.beauty.R.id.seekbar_skinsmoothing:
				CameraPreferences.writeBeautyValue(mPreferences, (float)
						seekBar.getProgress()/ seekBar.getMax());
				break;
			}
		}

	};

	/**
	 * Indexed in parallel with LOMO_PARAM_TABLE by the lomo index; setLomo accepts only indexes
	 * within that table's length.
	 */
	private static final GLFilterRenderer.LomoType[] LOMO_TYPE_TABLE = {
		GLFilterRenderer.LomoType.NONE,
		GLFilterRenderer.LomoType.CIRCLE,
		GLFilterRenderer.LomoType.CIRCLE,
		GLFilterRenderer.LomoType.RECTANGLE,
		GLFilterRenderer.LomoType.RECTANGLE
	};
	
	private static final int[] LOMO_PARAM_TABLE = {
		0,
		0xff000000,
		0xff382006,
		10,
		30
	};
	
	public static int getLomoDefault() {
		return 0;
	}

	/**
	 * initUI runs here, so the filter items exist before initialize() or any getter that reads
	 * mMenuItems is called.
	 */
	public FilterController(Activity activity, View rootView,
			PreviewController previewController) {
		super(activity, rootView);
		mPreviewController = previewController;
		initUI();
	}

	public void setFilterChangedListener(SubMenuListener.OnFilterChangedListener filterChanged) {
		mListener = filterChanged;
	}

	public void setOnTakePictureListener(SubMenuListener.OnTakePictureListener takePictureListener) {
		mTakePictureListener = takePictureListener;
	}

	
	private void initUI() {
		mFilterValueText = (TextView) mRootView
				.findViewById(R.id.filter_value_text);
		mFilterValueText.setAlpha(FILTER_VALUE_TEXT_ALPHA);

		mSeekBarFilter = (SeekBar) mRootView.findViewById(R.id.seekbar_filter);
		mSeekBarFilter.setOnSeekBarChangeListener(mSeekBarChangeListener);
		mSeekBarFilter.setAlpha(FILTER_SEEKBAR_DEFAULT_ALPHA);

		// The container is set up and filled only once, even if initUI were run again.
		if (mFilterContainer == null) {
			mFilterContainer = (SubMenuContainer) mRootView
					.findViewById(com.bratevik.sticker.beauty.R.id.filter_container);
			
			mFilterContainer.setOnSubMenuChangedListener(this);
			mFilterContainer.setImageMenuLayout(com.bratevik.sticker.beauty.R.layout.image_menu_filter);
			buildItems();
		}
	
		// These skin-smoothing views are looked up through the activity, not through mRootView.
		mSkinSmoothingValueText = (TextView)mActivity.findViewById(com.bratevik.sticker.beauty.R.id.skinsmoothing_value);
		mSkinSmoothingValueText.setAlpha(FILTER_VALUE_TEXT_ALPHA);
		mSeekBarSkinSmoothing = (SeekBar)mActivity.findViewById(com.bratevik.sticker.beauty.R.id.seekbar_skinsmoothing);
		mSeekBarSkinSmoothing.setAlpha(FILTER_SEEKBAR_DEFAULT_ALPHA);
		mSeekBarSkinSmoothing.setMax(100);
		// Starts at zero. The saved beauty amount is applied later through setBeautyValue.
		mSeekBarSkinSmoothing.setProgress(0);
		mSeekBarSkinSmoothing.setOnSeekBarChangeListener(mSeekBarChangeListener);
		
		this.setShowMenuTrigger(mRootView.findViewById(com.facebook.test.R.id.spinner1), 
				getSubMenuLayout().findViewById(com.facebook.test.R.id.title_template));
	}

	/**
	 * Rebuilds the items only when the stored favorites no longer match the container's. Without
	 * preferences it keeps the current selection instead of the saved one. An unknown id falls
	 * back to item id 0.
	 */
	public void initialize(ComboPreferences preferences) {
		mPreferences = preferences;
		if (mFilterContainer != null) {
			ArrayList<Integer> favorites = mFilterContainer.getFavorites();
			if (!FavoriteManager.equal(mActivity, favorites)) {
				Log.d(TAG, "refresh favorite items");
				buildItems();
			}
		}
		int id = mPreferences == null ? getSelectedId() : CameraPreferences.readFilter(mActivity);
		ImageMenuItem item = getItemById(getItems(), id);
		if (item == null) {
			item = getItemById(getItems(), 0);
		}
		// The favorite-area flag decides whether the selection is made in the favorites row or in
		// the main list.
		boolean isFavorite = mPreferences != null ? CameraPreferences.readFavoriteSelected(mActivity) : false;
		ImageMenuView view = mFilterContainer.selectItem(item, isFavorite);
		scrollTo(mFilterContainer, view);
	}

	/**
	 * Also resets the "new" state. If the saved new-filter ids match no item (buildNewItems
	 * returns 0), the stored list is cleared so the badge does not reappear.
	 */
	private void buildItems() {
		mMenuItems = FilterMenu.getItems();
		mFilterContainer.buildItems(mMenuItems);
		mFilterContainer.setFavoriteChangeListener(mFavoriteChangeListener);
		mFilterContainer.buildFavorites(FavoriteManager.getFavoriteList(mActivity));

		mNewFilters = CameraPreferences.readNewFilters(mActivity);
		if (mNewFilters != null && !mNewFilters.isEmpty()) {
			int newCount = mFilterContainer.buildNewItems(mNewFilters);
			if (newCount > 0) {
				mRootView.findViewById(com.bratevik.sticker.beauty.R.id.indi_new_filter_in_menu)
						.setVisibility(View.VISIBLE);
			} else {
				CameraPreferences.writeNewFilters(mActivity, null);
				mNewFilters = null;
			}
		} else {
			mNewFilters = null;
		}
	}
	
	public String getFilterValueText() {
		return mFilterValueText.getText().toString();
	}
	
	public void showBeautySeekBar(boolean show) {
		View beautyContainer = mRootView.findViewById(com.bratevik.sticker.beauty.R.id.container_skinsmoothing);
		if (show) {
			if (beautyContainer != null)
				beautyContainer.setVisibility(View.VISIBLE);
			if (mSkinSmoothingValueText != null)
				mSkinSmoothingValueText.setVisibility(View.VISIBLE);
		} else {
			if (beautyContainer != null)
				beautyContainer.setVisibility(View.GONE);
			if (mSkinSmoothingValueText != null)
				mSkinSmoothingValueText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Maps a 0..1 amount onto the slider, so 0.25 with a max of 100 gives progress 25. A changed
	 * progress fires onProgressChanged, which also pushes the amount to the preview.
	 */
	public void setBeautyValue(float value) {
		int max = mSeekBarSkinSmoothing.getMax();
		int progress = (int) (max * value);
		mSeekBarSkinSmoothing.setProgress(progress);
	}
	
	public void drawFilterInfo(Bitmap bmp) {
		drawFilterInfo(bmp, false);
	}
	
	public void drawFilterInfo(Bitmap bmp, boolean showText) {
	}
	
	/**
	 * Ignored while the preview is in multi-filter mode or the id is unknown. Selecting with
	 * favorite=false picks the item in the main list.
	 */
	public void forceChangeFilter(int filterId) {
		if (mPreviewController != null) {
			
			if (!mPreviewController.isMultiFilter()) {
				ImageMenuItem item = getItemById(getItems(), filterId);
				if (item != null) {
					ImageMenuView view = mFilterContainer.selectItem(item, false);
					scrollTo(mFilterContainer, view);
				}
			}
		}
	}
	

	/**
	 * The two animations are created once and shared by both sliders. Each call resets them, then
	 * restarts them on the views given. The text is forced to alpha 1, then fades to 0 after a
	 * 1000 ms delay over 300 ms. setFillAfter keeps it hidden afterwards.
	 */
	public void startFilterValueAnimation(View seekBar, View indiText) {
		if (mSeekBarAni == null) {
			// Filter seekbar alpha animation
			mSeekBarAni = new AlphaAnimation(1.f, 1.f);
			mSeekBarAni.setStartOffset(1000L);
			mSeekBarAni.setDuration(300L);
			mSeekBarAni.setFillAfter(true);
		}
		mSeekBarAni.reset();
		if (seekBar != null) {
			seekBar.clearAnimation();
			seekBar.startAnimation(mSeekBarAni);
		}
		
		if (mTextAni == null) {
			// Filter text alpha animation
			mTextAni = new AlphaAnimation(1.f, 0.f);
			mTextAni.setStartOffset(1000L);
			mTextAni.setDuration(300L);
			mTextAni.setFillAfter(true);
		}
		mTextAni.reset();
		if (indiText != null) {
			indiText.clearAnimation();
			indiText.setAlpha(1.f);
			indiText.startAnimation(mTextAni);
		}
	}
	
	@Override
	protected View getSubMenuLayout() {
		return mRootView.findViewById(com.bratevik.sticker.beauty.R.id.submenu_filter);
	}
	
	/**
	 * Indexes outside 0..4 are ignored. The index is saved only when preferences are present, and
	 * the preview always gets the matching type and parameter pair.
	 */
	public void  setLomo(int index) {
		if(index >= 0 && index < LOMO_PARAM_TABLE.length){
			GLFilterRenderer.LomoType type = LOMO_TYPE_TABLE[index];
			int param = LOMO_PARAM_TABLE[index];
			if (mPreferences != null)
				CameraSettings.writeLomo(mPreferences, index);
			
			mPreviewController.setPostLomo(type, param);
		}
	}
	
	public void setBlurPosition(int blurX, int blurY, int previewWidth, int previewHeight, float radius) {
		mPreviewController.setBlurCenter(blurX, blurY, previewWidth,previewHeight,radius);
	}
	
	@Override
	public void onUpdateMenu(ImageMenuView view) {
	}
	
	@Override
	public boolean onFling(View v, MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Horizontal moves shorter than 50 px return false, which leaves the gesture unhandled.
		if (Math.abs(e1.getX() - e2.getX()) < 50) {
			return false;
		}
		View selectedView = null;
		// A leftward fling (negative velocity) selects the next item and a rightward one selects
		// the previous. A zero velocity selects nothing but still returns true.
		if (velocityX < 0) {
			selectedView = mFilterContainer.selectNext();
			mFilterContainer.scrollTo(selectedView);
		} else if (velocityX > 0) {
			selectedView = mFilterContainer.selectPrevious();
			mFilterContainer.scrollTo(selectedView);
		}
		return true;
	}
	
	private ImageMenuView.OnFavoriteChangedListener mFavoriteChangeListener = new ImageMenuView.OnFavoriteChangedListener() {
		@Override
		public boolean onFavoriteChanged(ImageMenuView view, boolean isAdd, boolean refreshFavorite) {
			if (view == null) {
				return false;
			}
			ImageMenuItem item = view.getItem();
			if (item == null) {
				return true;
			}
			
			if (isAdd) {
				int index;
				if (refreshFavorite) {
					index = FavoriteManager.addFavorite(mActivity, item.mId);
				} else {
					index = mFilterContainer.getFavoriteCount();
				}
				mFilterContainer.addFavoriteItem(item, index);
			} else {
				if (refreshFavorite) {
					FavoriteManager.removeFavoriteId(mActivity, item.mId);
				}
				mFilterContainer.removeFavoriteItem(item);
			}
			return true;
		}		
	};
	
	public FilterMenu.FilterMenuItem getSelectedItem() {
		return (FilterMenu.FilterMenuItem) mFilterContainer.getSelectedItem();
	}

	/**
	 * Returns -1 when nothing is selected.
	 */
	public int getSelectedId() {
		ImageMenuItem selectedItem = mFilterContainer.getSelectedItem();		
		return (selectedItem == null) ? -1 : selectedItem.mId;
	}

	public String getSelectedFilterName() {
		ImageMenuItem selectedItem = mFilterContainer.getSelectedItem();		
		// Returns the literal text "null" when nothing is selected.
		return (selectedItem == null) ? "null" : selectedItem.getName(mActivity);
	}
	
	/**
	 * Returns null for an out-of-range index. mMenuItems must already be built.
	 */
	public ImageMenuItem getItem(int index) {
		if (index < 0 || index >= mMenuItems.length) {
			return null;
		} else {
			return mMenuItems[index];
		}
	}
	
	public int getItemIndexById(int id) {
		return getItemIndexById(getItems(), id);
	}
	
	public ImageMenuItem[] getItems() {
		return mMenuItems;
	}	
	
	@Override
	public void onMenuChanged(ImageMenuView view, ImageMenuItem item, boolean byUser) {
		if (item == null) {
			return;
		}
		if (view.isSelected() && byUser) {
			// Tapping the already selected filter takes a picture
			if (mTakePictureListener != null) {
				mTakePictureListener.onTakePicture();
			}
		} else {
			int filterId = item.mId;
			// Saved only for user selections, so programmatic selections from initialize or
			// forceChangeFilter do not overwrite the stored choice.
			if (mPreferences != null && byUser) {
				CameraPreferences.writeFilter(mActivity, filterId);
				CameraPreferences.writeFavoriteSelected(mActivity, 
						mFilterContainer.isInFavoriteArea(view));
			}
			mPreviewController.setFilterId(filterId);
			// Filter id 0 has no strength: its saved value is not read and the slider is hidden.
			// For other ids, a saved 0.3 with a max of 100 sets progress 30 and the label "30 %".
			if(filterId != 0) {
				float value = CameraPreferences.readFilterValue(mActivity, filterId);
				mPreviewController.setFilterValue(value);
				
				int progress =  (int) (mSeekBarFilter.getMax() * value);
				mSeekBarFilter.setProgress(progress);
				mFilterValueText.setText(progress + " %");
			}
			int visibility = filterId != 0 ? View.VISIBLE : View.GONE;
			// Visibility is set only when it actually changes.
			if (mSeekBarFilter.getVisibility() != visibility) {
				mSeekBarFilter.setVisibility(visibility);
				mFilterValueText.setVisibility(visibility);
			}
			
			// The first user pick of a badged item clears its badge and removes its id from the
			// saved list. The menu indicator is hidden once no new ids remain.
			if (byUser && view.isNewItem()) {
				view.setNewItemVisible(false);
				if (mNewFilters != null) {
					mNewFilters.remove(Integer.valueOf(filterId));
					CameraPreferences.writeNewFilters(mActivity, mNewFilters);
					if (mNewFilters.isEmpty()) {
						mRootView.findViewById(com.bratevik.sticker.beauty.R.id.indi_new_filter_in_menu)
								.setVisibility(View.GONE);
					}
				}
			}
			// Assumes every item comes from FilterMenu, so the cast holds.
			FilterMenu.FilterMenuItem filterItem = (FilterMenu.FilterMenuItem)item;
			if (mListener != null) {
				mListener.onFilterChanged(filterItem.mId,
						filterItem.getName(mActivity), 0);
			}
		
		}
	}

	@Override
	protected void onUpdateMenuIcons() {
		if (mFilterContainer != null) {
			mFilterContainer.updateMenuIcons();
		}
	}
}
