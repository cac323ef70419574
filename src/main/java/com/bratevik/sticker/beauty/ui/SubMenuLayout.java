/*
 * Shows a horizontal strip of image menu items in an HListView, which can begin with a section of
 * favorite items followed by a thin separator entry. The current selection is kept in
 * mSelectedPosition and mirrored in the list's checked state. Taps go to OnSubMenuLayoutListener.
 * A long press asks OnFavoriteChangedListener for an index, then edits the adapter's backing list
 * in place and animates the row. Left and right scroll hints appear while the list is flung and
 * are hidden by a runnable that mHandler posts with a delay. onFinishInflate must run before the
 * setters that touch mListView.
 */
package com.bratevik.sticker.beauty.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevik.sticker.beauty.submenu.ImageMenuItem;
import com.bratevik.sticker.beauty.utils.DebugLog;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubMenuLayout extends LinearLayout implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private final static String TAG = "SubMenuLayout";
    /**
     * Duration in milliseconds of the favorite slide and fade animations.
     */
    private final static long FAVORITE_ANI_DURATION = 600;
    private HListView mListView;
    private MenuItemAdapter mAdapter;
    private View mLeftScrollView, mRightScrollView;
    private OnFavoriteChangedListener mOnFavoriteChangeListener;
    /**
     * mSelectedPosition is -1 when nothing is selected. mFavoriteCount is the number of leading
     * favorite entries; when it is above zero the separator sits at that index.
     */
    private int mDrawableSelected, mSelectedPosition = -1, mFavoriteCount;

    private TranslateAnimation mAnim;
    private OnSubMenuLayoutListener mListener;
    /**
     * Ids of items flagged as new, keyed by item id. getView shows an indicator for them and
     * onItemClick reports membership.
     */
    private Map<Integer, ImageMenuItem> mNewItems = new HashMap<Integer, ImageMenuItem>();
    private Handler mHandler = new Handler();
    /**
     * Hides whichever scroll hint is visible with a slide-out animation. It is run directly at
     * list edges and before a hint is shown, and is also posted with a delay.
     */
    private Runnable mHideScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLeftScrollView != null && mLeftScrollView.getVisibility() == View.VISIBLE) {
                mLeftScrollView.clearAnimation();
                // makeOutAnimation with false slides the left hint out to the left, and true
                // slides the right hint out to the right.
                mLeftScrollView.startAnimation(AnimationUtils.makeOutAnimation(getContext(), false));
                mLeftScrollView.setVisibility(View.GONE);
            }
            if (mRightScrollView != null && mRightScrollView.getVisibility() == View.VISIBLE) {
                mRightScrollView.clearAnimation();
                mRightScrollView.startAnimation(AnimationUtils.makeOutAnimation(getContext(), true));
                mRightScrollView.setVisibility(View.GONE);
            }
        }
    };
    /**
     * The hint buttons jump to the first or last item, then the hints are hidden after 500 ms.
     */
    private View.OnClickListener mScrollOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mListView == null) return;
            if (view.getId() == R.id.submenu_left_scroll) { // left
                scrollTo(0);
            } else if (view.getId() == R.id.submenu_right_scroll) { // right
                scrollTo(mListView.getCount() - 1);
            }
            mHandler.removeCallbacks(mHideScrollRunnable);
            mHandler.postDelayed(mHideScrollRunnable, 500);
        }
    };
    private int mFirstVisibleItem;
    private int mScrollTracking;   // > 0: scrolling toward end, < 0: scrolling toward head, == 0: idle or at an edge

    public SubMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnSubMenuLayoutListener listener) {
        mListener = listener;
    }

    /**
     * Long presses are only wired while a listener is set, so a long press never reaches
     * toggleFavorite without one. mListView must already be inflated.
     */
    public void setFavoriteChangeListener(OnFavoriteChangedListener listener) {
        mOnFavoriteChangeListener = listener;
        if (listener != null) {
            mListView.setOnItemLongClickListener(this);
        } else {
            mListView.setOnItemLongClickListener(null);
        }
    }

    public void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onFinishInflate() {
        mListView = (HListView) findViewById(R.id.submenu_list);
        mListView.setOnItemClickListener(this);
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        mLeftScrollView = findViewById(R.id.submenu_left_scroll);
        mLeftScrollView.setOnClickListener(mScrollOnClickListener);

        mRightScrollView = findViewById(R.id.submenu_right_scroll);
        mRightScrollView.setOnClickListener(mScrollOnClickListener);
        // onScroll records the scroll direction in mScrollTracking, and a fling in that direction
        // shows the matching hint for 3 seconds.
        mListView.setOnScrollListener(new AbsHListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsHListView view, int scrollState) {
                if (scrollState == AbsHListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mScrollTracking = 0;
                } else if (scrollState == AbsHListView.OnScrollListener.SCROLL_STATE_FLING) {
                    if (mScrollTracking > 0) {      // scroll end of list
                        // Flinging toward the end shows the right hint, whose click jumps to the
                        // last item.
                        showScrollView(false, 3000);
                    } else if (mScrollTracking < 0) { // scroll head of list
                        showScrollView(true, 3000);
                    }
                }
            }

            @Override
            public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // At either edge no hint is useful, so the direction is reset and both hints are
                // hidden at once. Example: firstVisibleItem 0.
                if (firstVisibleItem == 0 || (visibleItemCount + firstVisibleItem) == totalItemCount) {
                    mScrollTracking = 0;
                    mHideScrollRunnable.run();
                } else if (mFirstVisibleItem < firstVisibleItem) {
                    mScrollTracking = 1;
                } else if (mFirstVisibleItem > firstVisibleItem) {
                    mScrollTracking = -1;
                }
                mFirstVisibleItem = firstVisibleItem;
            }
        });
        super.onFinishInflate();
    }

    public void clear() {
        // isLayoutItemsReady reports false until setItems runs again.
        mAdapter = null;
        mFavoriteCount = 0;
    }

    /**
     * Id -1 marks the separator; getView draws it as a narrow grey bar.
     */
    private ImageMenuItem getSeparatorItem() {
        return new ImageMenuItem(-1);
    }

    public boolean isLayoutItemsReady() {
        return mAdapter != null;
    }

    public void setNewItems(Map<Integer, ImageMenuItem> map) {
        // Empties the previous map before it is replaced by the caller's map, which is kept by
        // reference. The same map passed again is kept as it is.
        if (mNewItems != map) {
            mNewItems.clear();
        }
        mNewItems = map;
    }

    /**
     * The list is expected to hold favoriteCount favorite entries first, because isFavorite treats
     * every position below the count as a favorite.
     */
    public void setItemsWithFavorites(Context context, List<ImageMenuItem> list, int favoriteCount) {
        mFavoriteCount = favoriteCount;
        setItems(context, list);
    }

    public void setItems(Context context, List<ImageMenuItem> list) {
        if (context == null || list == null) return;
        // The adapter keeps the caller's list as its backing list, so later favorite edits change
        // that same list.
        mAdapter = new MenuItemAdapter(context, R.layout.submenu_item, R.id.menu_title, list);
        mListView.setAdapter(mAdapter);
    }

    public void setDrawableSelected(int drawableSelected) {
        mDrawableSelected = drawableSelected;
    }

    public void selectItem(int position, boolean smoothScroll) {
        DebugLog.d(TAG, "selectItem, position:" + position);
        if (mListView == null || mAdapter == null) return;
        if (position >= 0 && position < mAdapter.getCount()) {
            int itemSize = getResources().getDimensionPixelSize(R.dimen.submenu_item_size);
            // Left offset that centres the item. Example: width 1080 and item size 200 give 440
            // px.
            int centerSelected = (getWidth() - itemSize) / 2;
            if (smoothScroll) {
                // setSelection jumps to the row first, then a 100 ms smooth scroll moves it to the
                // centred offset.
                mListView.setSelection(position);
                mListView.smoothScrollToPositionFromLeft(position, centerSelected, 100);
            } else {
                mListView.setSelectionFromLeft(position, centerSelected);
            }
            mListView.setItemChecked(position, true);
            mSelectedPosition = position;
        } else {
            clearSelection();
        }
    }

    public void clearSelection() {
        // Bounds are checked against the list's count because the adapter's size may have changed
        // since the selection was made.
        if (mListView != null && mSelectedPosition >= 0 && mSelectedPosition < mListView.getCount()) {
            mListView.setItemChecked(mSelectedPosition, false);
        }
        mSelectedPosition = -1;
    }

    public int getItemCount() {
        return mAdapter != null ? mAdapter.getCount() : 0;
    }

    public ImageMenuItem getItem(int position) {
        return mAdapter != null ? mAdapter.getItem(position) : null;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Returns true once no new items remain.
     */
    public boolean removeNewItem(int itemId) {
        mNewItems.remove(itemId);
        return mNewItems.isEmpty();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i(TAG, "onItemClick: " + position + ", isChecked:" + mListView.isItemChecked(position));
        if (position == -1) return;

        // Tapping the selected item again reports lastSelected true and skips the redraw.
        boolean lastSelected = position == mSelectedPosition;
        if (!lastSelected) {
            mSelectedPosition = position;
            mAdapter.notifyDataSetChanged();
        }
        if (mListener != null) {
            // id is the item's mId, taken from MenuItemAdapter.getItemId.
            mListener.onItemSelected(position, (int) id, lastSelected, mNewItems.containsKey((int) id));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        toggleFavorite(view, position, id);
        // Returning true consumes the long press.
        return true;
    }

    public void toggleFavorite(final View view, final int position, final long id) {
        DebugLog.d(TAG, "toggleFavorite");
        // The separator's id -1 is ignored.
        if (id < 0) return;
        // Captures the selected item and its section before the list shifts, so
        // updateSelectedPosition can find it again afterwards.
        boolean selectedInFavorites = mSelectedPosition < mFavoriteCount;
        ImageMenuItem selectedItem = mSelectedPosition >= 0 ? getItem(mSelectedPosition) : null;
        // The target state: true means the item is being added to favorites.
        boolean isFavorite = !mAdapter.isFavorite(view, position, id);
        if (mOnFavoriteChangeListener != null) {
            // The listener returns the index at which to insert the favorite copy, or the index to
            // remove it from; a negative value cancels.
            int adjValue = mOnFavoriteChangeListener.onFavoriteChanged(position, (int) id, isFavorite);
            if (adjValue < 0) {
                return; /** Ignored Favorite **/
            }
            if (isFavorite) {
                // The same item object is inserted, so it then appears both in favorites and at
                // its original place. Example: [A,B,C] with B at adjValue 0 becomes [B,A,B,C].
                mAdapter.mItems.add(adjValue, mAdapter.getItem(position));
                mFavoriteCount++;
                if (mFavoriteCount == 1) {
                    // The first favorite adds the separator after it: [B,A,B,C] becomes
                    // [B,sep,A,B,C].
                    mAdapter.mItems.add(mFavoriteCount, getSeparatorItem());
                }
                // Searching from mFavoriteCount for a selection outside favorites skips the
                // favorite copies, so the original entry is found at its shifted index.
                updateSelectedPosition(selectedItem, selectedInFavorites);
                // Slides the pressed row off to the left by its right edge. On end it resets the
                // row, scrolls the list by one row width and rebinds.
                float destX = - view.getRight();
                view.animate()
                        .setDuration(FAVORITE_ANI_DURATION)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .translationX(destX)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                view.setTranslationX(0.0f);
                                mListView.smoothScrollBy(view.getWidth(), 500);
                                mAdapter.notifyDataSetChanged();
                                // With no row selected there is no row to check again.
                                if (mSelectedPosition >= 0) {
                                    mListView.setItemChecked(mSelectedPosition, true);
                                }
                            }
                        }).start();
                // The star shows on the moving row right away.
                visibleFavorite(view, true);
                // Points the user toward the head, where the new favorite was placed.
                showScrollView(true, 3000);
            } else { // Remove from Favorite
                // adjValue is the index of the favorite copy to drop. Example: [B,sep,A,B,C] with
                // adjValue 0 becomes [sep,A,B,C].
                mAdapter.mItems.remove(adjValue);
                mFavoriteCount--;
                if (mFavoriteCount <= 0) {
                    // With no favorites left the separator is at index 0 and goes too: [sep,A,B,C]
                    // becomes [A,B,C].
                    mAdapter.mItems.remove(0);
                }
                // Computed before the update, because mSelectedPosition may change inside
                // updateSelectedPosition.
                final boolean needCheck = adjValue == mSelectedPosition;
                updateSelectedPosition(selectedItem, selectedInFavorites);
                if (needCheck) {
                    mListView.setItemChecked(mSelectedPosition, true);
                }
                // When the pressed row is the removed copy itself, a rebind is enough. Otherwise
                // the pressed row is the original entry, so its star fades, the list scrolls back
                // one row width and is rebound.
                if (adjValue == position) { // same position item
                    mAdapter.notifyDataSetChanged();
                } else {
                    final ImageView favoriteView = (ImageView) view.findViewById(R.id.menu_favorite);
                    if (favoriteView != null) {
                        favoriteView.animate()
                                .setDuration(FAVORITE_ANI_DURATION)
                                .setInterpolator(new AccelerateDecelerateInterpolator())
                                .alpha(0.0f)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        visibleFavorite(view, false);
                                        mListView.smoothScrollBy(-view.getWidth(), 500);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }).start();
                    }
                }
            }
        }
    }

    private void updateSelectedPosition(ImageMenuItem selectedItem, boolean selectedInFavorites) {
        if (selectedItem != null) {
            // Favorites are searched from 0, and other items from the end of the favorites
            // section.
            int startPosition = selectedInFavorites ? 0 : mFavoriteCount;
            for (int i = startPosition, n = getItemCount(); i < n; i++) {
                // The first entry with the same id wins. The separator's -1 never matches a real
                // id.
                if (getItem(i).mId == selectedItem.mId) {
                    mSelectedPosition = i;
                    break;
                }
            }
        }
    }

    /**
     * Shows or clears the favorite star of a row; rows without the star view are left as they are.
     */
    private void visibleFavorite(View v, boolean visible) {
        ImageView favoriteView = (ImageView) v.findViewById(R.id.menu_favorite);
        if (favoriteView != null) {
            if (visible) {
                favoriteView.setVisibility(View.VISIBLE);
                favoriteView.setImageResource(R.drawable.ic_favorite);
                favoriteView.setAlpha(1.0f);
            } else {
                favoriteView.setVisibility(View.GONE);
                favoriteView.setImageDrawable(null);
            }
        }
    }

    private void showScrollView(boolean isLeftSide, long delayForHide) {
        mHideScrollRunnable.run(); // hide both scroll views before showing one
        if (isLeftSide) {
            if (mLeftScrollView == null) return;
            mLeftScrollView.clearAnimation();
            mLeftScrollView.setVisibility(VISIBLE);
        } else {
            if (mRightScrollView == null) return;
            mRightScrollView.clearAnimation();
            mRightScrollView.setVisibility(VISIBLE);
        }
        // Restarts the hide timer so only the latest delay applies.
        mHandler.removeCallbacks(mHideScrollRunnable);
        mHandler.postDelayed(mHideScrollRunnable, delayForHide);
    }

    /**
     * Showing makes the view visible before sliding it up. Hiding starts the slide down, then sets
     * the view INVISIBLE.
     */
    public void show(boolean show) {
        if (show) {
            setVisibility(VISIBLE);
            startAnimation(true);
        } else {
            startAnimation(false);
            setVisibility(INVISIBLE);
        }
    }

    private void startAnimation(boolean up) {
        // A running animation is cancelled before it is replaced.
        if (mAnim != null && mAnim.hasStarted()) {
            mAnim.cancel();
        }

        if (up) {
            // Moves from one full own height below to its place, so the strip slides up; the other
            // branch reverses it.
            mAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        } else {
            mAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        }
        mAnim.setDuration(300);
        startAnimation(mAnim);
    }

    public void scrollTo(int position) {
        // Needs onFinishInflate to have set mListView.
        mListView.smoothScrollToPosition(position);
    }


    public interface OnSubMenuLayoutListener {
        void onItemSelected(int position, int itemId, boolean lastSelected, boolean isNew);
    }

    /**
     * Inner class, so it reads mFavoriteCount, mDrawableSelected, mNewItems and mListView of the
     * layout.
     */
    class MenuItemAdapter extends ArrayAdapter<ImageMenuItem> {
        LayoutInflater mInflater;
        int mResource;
        int mTextResId;
        /**
         * The same list passed to super. toggleFavorite edits it directly and then calls
         * notifyDataSetChanged.
         */
        final List<ImageMenuItem> mItems;

        public MenuItemAdapter(Context context, int resource, int textViewResourceId, List<ImageMenuItem> items) {
            super(context, resource, textViewResourceId, items);
            mInflater = LayoutInflater.from(context);
            mResource = resource;
            mTextResId = textViewResourceId;
            mItems = items;
        }

        /**
         * Ids come from each item's mId through getItemId.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Items and the separator share one layout, so getView resets every visibility and width
         * on recycled views.
         */
        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).mId;
        }

        /**
         * A position below mFavoriteCount is a favorite. Otherwise the favorites section is
         * searched for the same id, so an original entry whose copy is a favorite also counts. A
         * row without a star view gives false.
         */
        public boolean isFavorite(View v, int position, long itemId) {
            ImageView favoriteView = (ImageView) v.findViewById(R.id.menu_favorite);
            if (favoriteView != null) {
                boolean isResultFavorite = position < mFavoriteCount;
                if (mFavoriteCount > 0 && !isResultFavorite) { // has favorite & position not in favorites
                    isResultFavorite = false;

                    for (int i = 0; i < mFavoriteCount; i++) {
                        ImageMenuItem favoriteItem = getItem(i);
                        if (favoriteItem != null && favoriteItem.mId == itemId) {
                            isResultFavorite = true;
                            break;
                        }
                    }
                }
                return isResultFavorite;
            }
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(mResource, parent, false);
            }
            TextView title = (TextView)convertView.findViewById(mTextResId);
            ImageView thumb = (ImageView)convertView.findViewById(R.id.menu_image);
            ImageMenuItem item = getItem(position);
            if (item == null) {
                return null;
            }
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            // Id -1 marks the separator from getSeparatorItem. It has no title or thumbnail.
            if (item.mId == -1) {
                // The separator is 1/25 of the list height wide. Example: height 250 gives 10 px.
                convertView.setBackgroundColor(0x80cfcfcf);
                params.width = mListView.getHeight() / 25;
                title.setVisibility(GONE);
                thumb.setVisibility(GONE);
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
                // Restores the normal width, since the recycled view may have been a separator.
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                String name = item.getName(getContext());
                if (title != null) {
                    title.setText(name);
                    title.setVisibility(VISIBLE);
                }
                Bitmap bm = item.getMenuBitmap(getContext());
                if (thumb != null) {
                    thumb.setImageBitmap(bm);
                    thumb.setVisibility(VISIBLE);
                }
                boolean isFavorite = isFavorite(convertView, position, item.mId);
                visibleFavorite(convertView, isFavorite);
            }
            ImageView imageView = (ImageView)convertView.findViewById(R.id.overlay_capture);
            if (imageView != null) {
                imageView.setImageResource(mDrawableSelected);
                // The overlay's selected state follows the list's checked state for this position.
                imageView.setSelected(mListView.isItemChecked(position));
            }

            ImageView indiView = (ImageView) convertView.findViewById(R.id.indi_new_item);
            if (indiView != null) {
                // The new indicator follows the id map, not the position.
                if (mNewItems.containsKey(item.mId)) {
                    indiView.setImageResource(R.drawable.ic_new_indicator);
                    indiView.setVisibility(View.VISIBLE);
                }
                else {
                    indiView.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }

    public interface OnFavoriteChangedListener {
        /**
         * Returns the list index to insert at or remove from, or a negative value to leave the
         * list unchanged.
         */
        int onFavoriteChanged(int visibleListPos, int itemId, boolean isFavorite);
    }
}
