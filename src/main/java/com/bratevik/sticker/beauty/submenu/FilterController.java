/*
 * Drives the filter submenu and the beauty (skin smoothing) bar beside it. onInit reads the stored
 * filter id, its strength and the favorites, pushes them to the GL renderer and builds mItems:
 * favorites first, then a separator item with id -1, then every filter. Taps and next/prev both
 * end in onItemSelected, which stores the choice and whether it came from the favorites section,
 * and loads that filter's own saved strength into the renderer and the seekbar. One seekbar
 * listener serves both bars: it applies values live while dragging and writes them to preferences
 * only on release. initialize(id, frontFacing) sets the per-camera preferences and facing before
 * calling the base initialize.
 */
package com.bratevik.sticker.beauty.submenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratevik.sticker.beauty.BasePreferences;
import com.bratevik.sticker.beauty.CameraPreferences;
import com.bratevik.sticker.beauty.FavoriteManager;
import com.bratevik.sticker.beauty.ui.HorizontalSeekbar;
import com.bratevik.sticker.beauty.ui.MultiToggleButton;
import com.bratevik.sticker.beauty.ui.R;
import com.bratevik.sticker.beauty.ui.SubMenuController;
import com.bratevik.sticker.beauty.ui.SubMenuLayout;
import com.bratevik.sticker.beauty.utils.DebugLog;
import com.drarerix.jimage.gl.GLFilterRenderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The controller of the filter submenu.
 */
public class FilterController extends SubMenuController {
    private static final String TAG = "FilterController";

    private GLFilterRenderer mFilterRenderer;
    /**
     * Id of the selected filter, mirrored in CameraPreferences by onInit and onItemSelected.
     */
    private int mFilterId;
    /**
     * Number of favorites at the head of mItems; when above zero, the separator sits at index
     * mFavoriteCount and normal items start one past it.
     */
    private int mFavoriteCount;
    private List<ImageMenuItem> mItems;
    private ImageView mNewIndicator;
    private TextView mFilterNameView;
    private Animation mFilterChangeAnim;
    private SeekBar mSeekBarFilter;
    private TextView mFilterValueText;
    private HorizontalSeekbar mBeautySeekBar;
    private MultiToggleButton mBeautyButton;
    /**
     * Per-camera preferences holding the beauty enable flag and value; null until initialize, so
     * the listeners check it.
     */
    private BasePreferences mLocalPreferences;
    /**
     * Chooses the beauty defaults: enabled at 0.5 for front-facing, disabled at 0 otherwise.
     */
    private boolean mIsFrontFacing;

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener =
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress becomes a fraction of the bar's max, e.g. 40 of 100 gives 0.4,
                    // while the label shows the raw progress, "40 %".
                    float value = (float) progress / seekBar.getMax();
                    String valueString = progress + " %";

                    // The filter bar is matched by view id and the beauty bar by isEqual, so one
                    // listener can serve both.
                    if (seekBar.getId() == R.id.seekbar_filter) {
                        mFilterRenderer.setFilterValue(value);
                        mFilterValueText.setText(valueString);
                    } else if (mBeautySeekBar != null && mBeautySeekBar.isEqual(seekBar)) {
                        mBeautySeekBar.setText(valueString);

                        if (mFilterRenderer != null) {
                            mFilterRenderer.setSkinSmoothingAmount(value);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Do nothing.
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Writing only on release avoids a preference write for every drag step; the
                    // filter strength is saved per filter id as a fraction of max.
                    if (seekBar.getId() == R.id.seekbar_filter) {

                        CameraPreferences.writeFilterValue(mContext,
                                mFilterId,
                                (float) seekBar.getProgress() / seekBar.getMax());
                    } else if (mBeautySeekBar != null && mBeautySeekBar.isEqual(seekBar)) {
                        if (mLocalPreferences != null) {
                            // Read back by enableBeauty as the beauty bar's starting value.
                            mLocalPreferences.putFloat("pref_camera_beauty_value_key",
                                    (float) seekBar.getProgress() / seekBar.getMax());
                        }
                    }
                }
            };

    public FilterController(Context context, ViewGroup root, int layoutViewId, View openButton,
                            ImageView newIndicator, TextView filterNameText, MultiToggleButton beautyButton,
                            HorizontalSeekbar beautySeekBar) {
        super(context, root, layoutViewId, openButton);

        mNewIndicator = newIndicator;
        mFilterNameView = filterNameText;

        // Beauty Seekbar
        mBeautyButton = beautyButton;
        mBeautySeekBar = beautySeekBar;

        View seekbarBar = findViewById(R.id.submenu_seekbar_container);
        if (seekbarBar != null) {
            seekbarBar.setVisibility(View.VISIBLE);
        }
        mSeekBarFilter = (SeekBar) findViewById(R.id.seekbar_filter);
        mSeekBarFilter.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mSeekBarFilter.setVisibility(View.VISIBLE);

        mFilterValueText = (TextView) findViewById(R.id.filter_value_text);
        mFilterValueText.setVisibility(View.VISIBLE);

        // Keeps mFavoriteCount in step with the store; the returned index comes straight from
        // FavoriteManager.
        setFavoriteChangeListener(new SubMenuLayout.OnFavoriteChangedListener() {
            @Override
            public int onFavoriteChanged(int position, int itemId, boolean added) {
                int favoriteIndex = 0;
                if (added) {
                    favoriteIndex = FavoriteManager.addFavorite(mContext, itemId);
                    mFavoriteCount = mFavoriteCount + 1;
                } else {
                    favoriteIndex = FavoriteManager.removeFavoriteId(mContext, itemId);
                    mFavoriteCount = mFavoriteCount - 1;

                    // The selected filter now exists only in the normal section, so the
                    // favorite-selected flag is cleared and onUpdateLayoutItems then searches past
                    // the separator.
                    if (itemId == mFilterId) {
                        // If the filter is removed from favorites list, and if it is selected,
                        // should set it to not favorite selected.
                        if (CameraPreferences.readFavoriteSelected(mContext) == true) {
                            CameraPreferences.writeFavoriteSelected(mContext, false);
                        }
                    }
                }
                return favoriteIndex;
            }
        });

        if (mBeautySeekBar != null) {
            // Shares the filter bar's listener, so beauty changes go through its isEqual branch.
            mBeautySeekBar.init(100, 0, mSeekBarChangeListener);
        }
        if (mBeautyButton != null) {
            mBeautyButton.setOnSelectedChangeListener(
                    new MultiToggleButton.OnSelectedChangeListener() {

                        @Override
                        public void onSelectedChange(int selectIndex, boolean fromUser) {
                            // Index 0 means off, any higher index on; the choice is saved only
                            // when fromUser, so the setSelectIndex call in onInit does not rewrite
                            // the stored choice.
                            boolean enable = selectIndex > 0;
                            enableBeauty(enable);
                            if (fromUser) {
                                if (mLocalPreferences != null) {
                                    mLocalPreferences.putBoolean(
                                            "pref_camera_beauty_enable_key", enable);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Shows the beauty bar at its stored value scaled to max (e.g. 0.35 with max 100 gives 35), or
     * sets it to zero and hides it.
     */
    private void enableBeauty(boolean enable) {
        if (mBeautySeekBar == null) {
            return;
        }
        // A disabled beauty bar is reset to zero progress.
        float value = 0;
        if (enable) {

            float defValue = mIsFrontFacing ? 0.5f : 0;
            value = mLocalPreferences.getFloat("pref_camera_beauty_value_key", defValue);
            value = (int)(mBeautySeekBar.getMax() * value);
        }
        mBeautySeekBar.setProgress((int) value);
        if (mBeautySeekBar != null) {
            mBeautySeekBar.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The filter name is visible only while the change animation runs.
     */
    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

        @Override public void onAnimationStart(Animation animation) {
            mFilterNameView.setVisibility(View.VISIBLE);
        }

        @Override public void onAnimationRepeat(Animation animation) {

        }

        @Override public void onAnimationEnd(Animation animation) {
            mFilterNameView.setVisibility(View.INVISIBLE);
        }
    };

    private void startFilterChangeAnimation(String filterName) {
        if (mFilterNameView == null) {
            return;
        }
        mFilterNameView.setText(filterName);

        // Loaded once and reused for every later filter change.
        if (mFilterChangeAnim == null) {
            mFilterChangeAnim = AnimationUtils.loadAnimation(mContext, R.anim.filter_change_anim);
            mFilterChangeAnim.setAnimationListener(mAnimationListener);
        }
        // Reset and clearAnimation make a quick second change restart the animation from the
        // beginning.
        mFilterChangeAnim.reset();
        mFilterNameView.clearAnimation();
        mFilterNameView.startAnimation(mFilterChangeAnim);
    }
    public void setFilterRenderer(GLFilterRenderer renderer) {
        mFilterRenderer = renderer;
    }

    /**
     * Must come before the base initialize so that onInit finds the per-camera preferences and
     * facing already set.
     */
    public void initialize(int id, boolean frontFacing) {
        mLocalPreferences = CameraPreferences.getLocalPreferences(mContext, id);
        mIsFrontFacing = frontFacing;
        super.initialize();
    }

    @Override
    protected void onInit() {
        DebugLog.d(TAG, "onInit");
        mFilterId = CameraPreferences.readFilter(mContext);
        if (mFilterRenderer != null) {
            mFilterRenderer.setFilter(mFilterId);
        }
        if (mSeekBarFilter != null) {
            // The stored fraction is scaled to the bar, e.g. 0.75 with max 100 gives progress 75.
            float value = CameraPreferences.readFilterValue(mContext, mFilterId);
            int progress = (int) (mSeekBarFilter.getMax() * value);
            mSeekBarFilter.setProgress(progress);
        }

        List<ImageMenuItem> allFilters = Arrays.asList(FilterMenu.getItems());
        // Stored favorites that match no filter are dropped first, so each one left is shown.
        FavoriteManager.checkValidation(mContext);
        List<Integer> favorites = FavoriteManager.getFavoriteList(mContext);
        mItems = mergeItemsWithFavorites(allFilters, favorites);

        if (favorites != null) {
            mFavoriteCount = favorites.size();
        } else {
            mFavoriteCount = 0;
        }

        if (mLocalPreferences != null && mBeautyButton != null) {
            // Beauty defaults to enabled on the front-facing camera; index 1 selects the enabled
            // state.
            boolean enable = mLocalPreferences.getBoolean("pref_camera_beauty_enable_key", mIsFrontFacing);
            int index = enable ? 1 : 0;
            mBeautyButton.setSelectIndex(index);
        }

        updateNewItems();
    }

    /**
     * Favorites keep the order of the stored list. The result holds favorites, the separator only
     * if one matched, then all filters, so each favorite appears twice. E.g. favorites [5, 2] give
     * [5, 2, separator, all filters…], with the separator at index 2.
     */
    private ArrayList<ImageMenuItem> mergeItemsWithFavorites(List<ImageMenuItem> allFilters,
            List<Integer> favorites) {
        ArrayList<ImageMenuItem> items = new ArrayList<ImageMenuItem>();
        // Add favorite items
        if (favorites != null) {
            for (int itemId : favorites) {
                for (ImageMenuItem menuItem : allFilters) {
                    // Favorite ids with no matching filter are skipped; onInit has already dropped
                    // them from the store, so mFavoriteCount matches the favorites shown.
                    if (itemId == menuItem.mId) {
                        items.add(menuItem);
                        break;
                    }
                }
            }

            if (items.size() > 0) {
                // If there is at least one favorite item, add a segment item
                ImageMenuItem segmentItem = new ImageMenuItem(-1);
                items.add(segmentItem);
            }
        }

        // Add normal items
        items.addAll(allFilters);
        return items;
    }

    private void updateNewItems() {
        ArrayList<Integer> newItems = CameraPreferences.readNewFilters(mContext);
        // The indicator is shown only when stored new filters exist; hiding it happens in
        // onItemSelected.
        if (newItems != null && !newItems.isEmpty()) {
            setNewItems(newItems);
            if (mNewIndicator != null) {
                mNewIndicator.setImageResource(R.drawable.ic_new_indicator);
                mNewIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showSubMenu(boolean show) {
        super.showSubMenu(show);
        if (mBeautySeekBar != null) {
            // The beauty bar is fully transparent while the submenu is shown and opaque again when
            // it is hidden.
            mBeautySeekBar.setAlpha(show ? 0 : 1);
        }
    }
    @Override
    public void onUpdateLayoutItems() {
        // The favorite count lets the layout tell the favorites section from the normal items.
        setLayoutItemsWithFavorite(mItems, mFavoriteCount);

        boolean favoriteSelected = CameraPreferences.readFavoriteSelected(mContext);
        // The search starts at 0 for a favorite selection or with no favorites, else just past the
        // separator so the normal copy of the filter is found.
        int idx = getItemPositionById(mItems, mFilterId, favoriteSelected || mFavoriteCount == 0 ? 0 : mFavoriteCount + 1);
        selectLayoutItem(idx);
    }

    @Override
    public void onItemSelected(int position, int id, boolean lastSelected,
            boolean isNew) {
        DebugLog.d(TAG, "onItemSelected, position:" + position + " id:" + id);
        // A tap on the item already selected triggers capture instead of changing the filter.
        if (lastSelected == true) {
            if (mListener != null) {
                mListener.onCapture();
            }
            return;
        }

        // Everything below runs only for a real change, after the capture case has returned.
        mFilterId = id;

        // E.g. with 2 favorites, positions 0 and 1 are favorites, 2 is the separator and 3 onward
        // are normal items.
        boolean favoriteSelected = (position < mFavoriteCount);
        CameraPreferences.writeFavoriteSelected(mContext, favoriteSelected);
        CameraPreferences.writeFilter(mContext, mFilterId);

        // Each filter keeps its own strength, so switching restores that filter's last value on
        // both the renderer and the bar.
        float value = CameraPreferences.readFilterValue(mContext, mFilterId);
        if (mFilterRenderer != null) {
            mFilterRenderer.setFilter(mFilterId);
            mFilterRenderer.setFilterValue(value);
        }

        if (mSeekBarFilter != null) {
            int progress = (int) (mSeekBarFilter.getMax() * value);
            mSeekBarFilter.setProgress(progress);
        }

        // Update the filter name with animation
        if (isValid(mItems, position)) {
            ImageMenuItem item = mItems.get(position);
            String filterName = item.getName(mContext);
            startFilterChangeAnimation(filterName);
        }

        if (isNew == true) {
            ArrayList<Integer> newItems = CameraPreferences.readNewFilters(mContext);
            if (newItems != null) {
                // Integer.valueOf makes this remove(Object), dropping the id rather than the
                // element at that index.
                newItems.remove(Integer.valueOf(mFilterId));
                CameraPreferences.writeNewFilters(mContext, newItems);
            }
            // The indicator is hidden only when removeNewItem reports true.
            if (removeNewItem(mFilterId)) {
                if (mNewIndicator != null) {
                    mNewIndicator.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Steps one place and wraps at both ends; an empty list or an out-of-range current gives -1.
     * E.g. with 2 favorites, next from 1 lands on the separator at 2 and recurses to 3, and prev
     * from 0 wraps to count - 1.
     */
    private int getNextOrPrevPosition(int current, boolean next) {
        int count = mItems.size();
        if (count <= 0 || current < 0 || current >= count) {
            return -1;
        }

        int position = 0;
        if (next) {
            position = current + 1;
            if (position >= count) {
                position = 0;
            }
        } else {
            position = current - 1;
            if (position < 0) {
                position = count - 1;
            }
        }

        // Skip the segment item between favorites and normal items
        ImageMenuItem menuItem = mItems.get(position);
        if (menuItem != null && menuItem.mId == -1) {
            // With only one separator in the list, the recursion steps once more in the same
            // direction and stops.
            position = getNextOrPrevPosition(position, next);
        }

        return position;
    }

    /**
     * Finds the current filter in the section the flag names, steps to its neighbour and selects
     * that through the base class's selectItem.
     */
    public void selectNextOrPrev(boolean next) {
        if (mItems == null) {
            return;
        }
        boolean favoriteSelected = CameraPreferences.readFavoriteSelected(mContext);
        int defPosition = 0;
        if (mFavoriteCount > 0) {
            defPosition = mFavoriteCount + 1;
        }
        // A favorite selection is searched from 0; otherwise the search starts past the separator,
        // or at 0 when there are no favorites.
        defPosition = favoriteSelected ? 0 : defPosition;
        int position = getItemPositionById(mItems, mFilterId, defPosition);

        int nextPosition = getNextOrPrevPosition(position, next);
        if (isValid(mItems, nextPosition)) {
            ImageMenuItem menuItem = mItems.get(nextPosition);
            if (menuItem != null && menuItem.mId >= 0) {
                // The smooth scroll runs only once the layout items exist, but the selection
                // itself is applied either way.
                if (isLayoutItemsReady()) {
                    selectLayoutItemSmooth(nextPosition);
                }
                selectItem(nextPosition, menuItem.mId, false);
            }
        }
    }
}
