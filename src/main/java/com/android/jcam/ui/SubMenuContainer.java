/*
 * Shows a horizontally scrolling row of ImageMenuView buttons built from an ImageMenuItem array,
 * with an optional favorites area at the front. The inner LinearLayout holds the favorites at
 * indices 0 to mFavoriteCount-1, then the shared separator at index mFavoriteCount, then one view
 * per item in buildItems order; the index arithmetic here relies on this layout. Selection goes
 * through selectChildView, which records the item, notifies the sub-menu listener and leaves one
 * child selected. Adding or removing a favorite shifts the scroll by the width changed, so the
 * visible buttons stay put. buildItems must run before the index-based selectItem calls, since it
 * sets mItems.
 */
package com.android.jcam.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.jcam.submenu.SubMenuListener;
import com.bratevik.sticker.beauty.R;
import com.bratevik.sticker.beauty.submenu.ImageMenuItem;

import java.util.ArrayList;

public class SubMenuContainer extends HorizontalScrollView
        implements ImageMenuView.OnFavoriteChangedListener {

    private static final String TAG = "SubMenuContainer";

    /**
     * Notified from selectChildView on every selection, with a flag saying whether the user caused
     * it.
     */
    private SubMenuListener.OnSubMenuListener mSubMenuListener;
    private ImageMenuItem mSelectedItem;
    private LinearLayout mContainerView;
    /**
     * Set by buildItems so that the next updateMenuIcons call refreshes every icon once.
     */
    private boolean mNeedBitmapUpdate;
    /**
     * Number of favorite views at the start of the row; while it is positive, the separator sits
     * at this index and regular items start one past it.
     */
    private int mFavoriteCount = 0;
    /**
     * Item array from the last buildItems call; the index-based selectItem methods index into it.
     */
    private ImageMenuItem[] mItems;
    /**
     * Scroll-to-start button, looked up in the root view on the first animated favorite; null
     * until then.
     */
    private View mLeftScrollView;
    Animation mFadeInAnim;
    Animation mFadeOutAnim;
    Animation mSlideLeftAnim;
    /**
     * Posts mLeftScrollRunnable, the delayed hide of the scroll-to-start button.
     */
    Handler mHandler = new Handler();
    /**
     * External listener; favorite changes from children reach it by way of onFavoriteChanged.
     */
    private ImageMenuView.OnFavoriteChangedListener mOnFavoriteChangeListener;

    /**
     * Milliseconds the scroll-to-start button stays visible after it is shown or clicked.
     */
    private static final int BTN_SCROLL_LEFT_TIME_OUT = 3000;
    /**
     * Inflated once and reused: it is attached at index 0 when the first favorite is added and
     * detached when the last one is removed.
     */
    private ImageMenuView mSeparatorView;
    /**
     * Read only by buildItems, so it must be set before the items are built.
     */
    private boolean mIsSelectionStyleAlpha = false;

    /**
     * Hides the scroll-to-start button once the timeout ends, playing the mFadeOutAnim animation.
     */
    private Runnable mLeftScrollRunnable = new Runnable() {
        public void run() {
            mLeftScrollView.clearAnimation();
            mLeftScrollView.startAnimation(mFadeOutAnim);
            mLeftScrollView.setVisibility(View.GONE);
        }
    };

    /** Horizontally scrolling container for image menu buttons */
    public SubMenuContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inner row holding every menu button; the scroll view scrolls this single child.
        mContainerView = new LinearLayout(context);
        FrameLayout.LayoutParams params
            = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        addView(mContainerView, params);

        // Inflated with the row as parent only to get layout params; it is not attached here.
        mSeparatorView = (ImageMenuView) LayoutInflater.from(getContext())
                .inflate(R.layout.menu_seperator_view, mContainerView, false);
    }

    public void setOnSubMenuChangedListener(SubMenuListener.OnSubMenuListener l) {
        mSubMenuListener = l;
    }

    public void setFavoriteChangeListener(ImageMenuView.OnFavoriteChangedListener l) {
        mOnFavoriteChangeListener = l;

        // Current children get this container as their listener only when an external listener
        // exists, so the scroll-to-start button and the slide animation run only in that case.
        // Passing null detaches all current children.
        for (int i = 0; i < mContainerView.getChildCount(); i++) {
            ((ImageMenuView) mContainerView.getChildAt(i)).setOnFavoriteChangeListener
                (mOnFavoriteChangeListener != null ? this : null);
        }
    }

    public ViewGroup getContainerView() {
        return mContainerView;
    }

    public ImageMenuItem getSelectedItem() {
        return mSelectedItem;
    }


    /**
     * Only a favorite added with animation shows the scroll-left button and animates
     * the child. The call is forwarded to the external listener in every case, and true is always
     * returned.
     */
    @Override
    public boolean onFavoriteChanged(ImageMenuView childView, boolean isFavorite, boolean isAnimation) {
        if ((isFavorite == true) && (isAnimation == true)) {
            // Lookup, click wiring and animation loading all happen in this one block, so the
            // three animations are also null until the first animated favorite.
            if (mLeftScrollView == null) {
                mLeftScrollView = getRootView().findViewById(com.facebook.test.R.id.split_action_bar);
                mLeftScrollView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        setScrollX(0);
                        // Each click restarts the hide timer, so the button stays up a full
                        // timeout after the last click.
                        mHandler.removeCallbacks(mLeftScrollRunnable);
                        mHandler.postDelayed(
                                mLeftScrollRunnable, BTN_SCROLL_LEFT_TIME_OUT);
                    }
                });
                mFadeInAnim = AnimationUtils.loadAnimation(getContext(),
                        com.facebook.test.R.anim.btn_checkbox_to_unchecked_box_inner_merged_animation);
                mFadeOutAnim = AnimationUtils.loadAnimation(getContext(),
                        com.facebook.test.R.anim.btn_checkbox_to_unchecked_check_path_merged_animation);
                mSlideLeftAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_end);
            }
            mLeftScrollView.setVisibility(View.VISIBLE);

            // Resetting lets each animation play from its start, even if an earlier run was cut
            // short.
            mFadeInAnim.reset();
            mFadeOutAnim.reset();
            mLeftScrollView.clearAnimation();
            mLeftScrollView.startAnimation(mFadeInAnim);
            // Removing the pending hide first keeps one hide scheduled, so rapid favorites extend
            // the visible time instead of hiding the button early.
            mHandler.removeCallbacks(mLeftScrollRunnable);
            mHandler.postDelayed(mLeftScrollRunnable, BTN_SCROLL_LEFT_TIME_OUT);

            childView.clearAnimation();
            childView.startAnimation(mSlideLeftAnim);
        }

        if (mOnFavoriteChangeListener != null) {
            mOnFavoriteChangeListener.onFavoriteChanged(childView, isFavorite, isAnimation);
        }

        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public ImageMenuView selectItem(int index) {
        // Resolves the index through mItems, matches by id among regular items only, and reports
        // the change as not made by the user; the index must lie within mItems.
        return selectItem(mItems[index]);
    }

    public ImageMenuView selectItem(int index, boolean byUser) {
        ImageMenuView imageMenuView = null;
        // An out-of-range index returns null and leaves the selection unchanged.
        if (0 <= index && index < mItems.length)
            imageMenuView = selectChildView(getChildViewByItem(mItems[index], false), byUser);
        return imageMenuView;
    }

    public ImageMenuView selectItem(ImageMenuItem item) {
        return selectItem(item, false);
    }

    /**
     * Moves the selection one step right from the selected child, wrapping from the last child to
     * index 0 and stepping over the separator. Example: with 2 favorites the separator is at 2, so
     * from index 1 the next index 2 becomes 3. Returns null and changes nothing when no child is
     * selected.
     */
    public View selectNext() {
        ViewGroup containerView = mContainerView;
        View selectedView = null;
        int childCount = containerView.getChildCount();
        int nextIndex = 0;

        for (int i = 0; i < containerView.getChildCount(); i++) {
            View view = containerView.getChildAt(i);
            if (view.isSelected()) {
                nextIndex = i + 1;
                if (nextIndex >= childCount) {
                    nextIndex = 0;
                }
                selectedView = containerView.getChildAt(nextIndex);
                if (selectedView == mSeparatorView) {
                    selectedView = containerView.getChildAt(nextIndex + 1);
                }
                selectChildView((ImageMenuView) selectedView, true);
                break;
            }
        }
        return selectedView;
    }

    /**
     * Mirror of selectNext: steps left, wraps from index 0 to the last child, and skips the
     * separator by going one more step left; with the separator at 2, moving left from index 3
     * lands on 1.
     */
    public View selectPrevious() {
        ViewGroup containerView = mContainerView;
        View selectedView = null;
        int childCount = containerView.getChildCount();
        int previousIndex = 0;
        for (int i = 0; i < containerView.getChildCount(); i++) {
            View view = containerView.getChildAt(i);
            if (view.isSelected()) {
                previousIndex = i - 1;
                if (previousIndex < 0) {
                    previousIndex = childCount - 1;
                }
                selectedView = containerView.getChildAt(previousIndex);
                if (selectedView == mSeparatorView) {
                    selectedView = containerView.getChildAt(previousIndex - 1);
                }
                selectChildView((ImageMenuView) selectedView, true);
                break;
            }
        }
        return selectedView;
    }

    /**
     * With includeFavorites true the match may be a view in the favorites area; a null item
     * returns null.
     */
    public ImageMenuView selectItem(ImageMenuItem item, boolean includeFavorites) {
        if (item == null) {
            return null;
        }

        return selectChildView(getChildViewByItem(item, includeFavorites), false);
    }

    /**
     * Records the item and notifies the listener before any view state changes, so the listener
     * still sees the old selected states. The listener fires even when the child was already
     * selected.
     */
    public ImageMenuView selectChildView(ImageMenuView child, boolean byUser) {
        if (child == null) {
            return null;
        }

        ImageMenuItem item = child.getItem();

        ViewGroup containerView = mContainerView;

        mSelectedItem = item;

        if (containerView != null) {
            if (mSubMenuListener != null) {
                mSubMenuListener.onMenuChanged(child, item, byUser);
            }

            int childCount = containerView.getChildCount();

            // Every other child, the separator included, is deselected.
            for (int i = 0; i < childCount; i++) {
                ImageMenuView imageMenuView = (ImageMenuView) containerView.getChildAt(i);

                if (imageMenuView != null && !imageMenuView.equals(child))
                    imageMenuView.setSelected(false);
            }

            child.setSelected(true);

            // Only the newly selected child's capture overlay, if its layout has one, gets the
            // selected background and square image here.
            View view = child.findViewById(com.android.camera2.R.id.overlay_capture);

            if (view != null) {
                view.setBackgroundResource(com.android.camera2.R.drawable.overlay_capture_bg);
                view.setSelected(true);

                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(com.android.camera2.R.drawable.overlay_capture_square);
                }
            }
        }

        return child;
    }

    /**
     * Clears only view states; mSelectedItem keeps its last value.
     */
    public void unselectAll() {
        int childCount = mContainerView.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View imageMenuView = mContainerView.getChildAt(i);
            if (imageMenuView.isSelected())
                imageMenuView.setSelected(false);
        }
    }

    /**
     * Returns the first view whose item has the same mId, or null; item must be non-null. Scanning
     * starts at 0 when includeFavorites is set or there are no favorites, otherwise at
     * mFavoriteCount+1, which skips the favorites and the separator. Example: with 2 favorites,
     * scanning starts at 3.
     */
    private ImageMenuView getChildViewByItem(ImageMenuItem item, boolean includeFavorites) {
        ViewGroup containerView = mContainerView;
        int i = includeFavorites || (mFavoriteCount <= 0) ? 0 : mFavoriteCount + 1;

        for (; i < containerView.getChildCount(); i++) {
            ImageMenuView imageMenuView = (ImageMenuView) containerView.getChildAt(i);
            if (imageMenuView != null && imageMenuView.getItem() != null
                    && imageMenuView.getItem().mId == item.mId) {
                return imageMenuView;
            }
        }

        return null;
    }

    /*
     * remove ImageMenuView, change the state to non-favorite.
     */

    public void removeFavoriteItem(ImageMenuItem item) {
        if (item == null) {
            return;
        }

        ViewGroup containerView = mContainerView;
        boolean isSelected = false;
        // Width of the first match, a favorite when one exists; it is later taken off the scroll
        // so the remaining buttons do not jump.
        ImageMenuView clickedImageMenuView = getChildViewByItem(item, true);
        int removedImageMenuViewWidth =
                (clickedImageMenuView != null ? clickedImageMenuView.getWidth() : 0);

        // Removes only the first favorite with this id and remembers whether it was selected.
        for (int i = 0; i < mFavoriteCount; i++) {
            ImageMenuView child = (ImageMenuView) containerView.getChildAt(i);
            ImageMenuItem imageMenuItem = child.getItem();

            if (imageMenuItem != null && imageMenuItem.mId == item.mId) {
                isSelected = child.isSelected();
                containerView.removeView(child);
                mFavoriteCount--;
                break;
            }
        }

        // Starts past the now shorter favorites area and the separator. It clears the favorite
        // mark on the regular copy, and moves the selection there if the removed favorite held it.
        for (int i = mFavoriteCount + 1; i < containerView.getChildCount(); i++) {
            ImageMenuView child = (ImageMenuView) containerView.getChildAt(i);
            ImageMenuItem imageMenuItem = child.getItem();

            if (imageMenuItem != null && imageMenuItem.mId == item.mId) {
                child.setFavoriteVisibility(false);

                if (isSelected) {
                    selectChildView(child, false);
                }
            }
        }

        // With no favorites left, the separator is at index 0; it is detached and its width is
        // added to the scroll correction.
        if (containerView.getChildAt(0) == mSeparatorView) {
            containerView.removeView(mSeparatorView);
            mFavoriteCount = 0;
            removedImageMenuViewWidth += mSeparatorView.getWidth();
        }

        scrollBy(-removedImageMenuViewWidth, 0);
    }

    public int getFavoriteCount() {
        return mFavoriteCount;
    }

    public boolean isInFavoriteArea(View imagemenu) {
        boolean result = false;

        for (int i = 0; i < mFavoriteCount; i++) {
            View child = mContainerView.getChildAt(i);
            if (child.equals(imagemenu)) {
                result = true;
                break;
            }
        }

        return result;
    }

    public void addFavoriteItem(ImageMenuItem item, int location) {
        // A location past the current favorite count is only logged; the insertion still uses that
        // location.
        if (location > mFavoriteCount)
            Log.e(TAG, "addFavoriteItem(), index(" + location + ") is wrong");

        // Width of the item's regular view, used for the new favorite because the new view is not
        // laid out yet. Example: an 80-pixel button added as the first favorite, with a 10-pixel
        // separator, scrolls right by 90.
        ImageMenuView clickedImageMenuView = getChildViewByItem(item, false);
        ImageMenuView addImageMenuView;
        int addImageMenuViewWidth =
                (clickedImageMenuView != null ? clickedImageMenuView.getWidth() : 0);

        // The separator is inserted only with the first favorite. Its width counts toward the
        // scroll shift so the visible content does not jump; it is measured, as it may not have
        // been laid out yet.
        if (mFavoriteCount == 0) {
            mContainerView.addView(mSeparatorView, 0,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
            mSeparatorView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            addImageMenuViewWidth += mSeparatorView.getMeasuredWidth();
        }

        // The new view gets this container as favorite listener and the shared click listener, and
        // its icon is drawn at once instead of waiting for updateMenuIcons.
        addImageMenuView = inflateImageMenuView();
        addImageMenuView.setItem(item);
        addImageMenuView.setFavorite(true);
        addImageMenuView.setOnFavoriteChangeListener(this);
        addImageMenuView.setOnMenuClickedListener(mOnMenuClickedListener);
        addImageMenuView.updateIcon();

        mContainerView.addView(addImageMenuView, location);
        mFavoriteCount++;
        scrollBy(addImageMenuViewWidth, 0);
    }

    /**
     * Returns the item ids of the favorites area in display order; the list is empty when there
     * are no favorites.
     */
    public ArrayList<Integer> getFavorites() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        if (mContainerView == null)
            return list;

        for (int i = 0; i < mContainerView.getChildCount() && i < mFavoriteCount; i++) {
            ImageMenuItem item = ((ImageMenuView) mContainerView.getChildAt(i)).getItem();
            if (item != null) {
                list.add(item.mId);
            }
        }

        return list;
    }

    /**
     * For each id, marks the last child with that id as favorite, so the regular item is found
     * before its copy in the favorites area. Ids with no view are ignored, and no favorite views
     * are added.
     */
    public void buildFavorites(ArrayList<Integer> favorites) {
        if (favorites == null)
            return;

        for (int id : favorites) {
            for (int i = mContainerView.getChildCount() - 1; i >= 0; i--) {
                ImageMenuView child = (ImageMenuView) mContainerView.getChildAt(i);
                ImageMenuItem item = child.getItem();
                if (item != null && item.mId == id) {
                    child.setFavorite(true);
                    break;
                }
            }
        }
    }

    /**
     * @return number of new items
     */
    public int buildNewItems(ArrayList<Integer> newItems) {
        int count = 0;
        // Loops over a copy because unmatched ids are removed from newItems inside the loop. The
        // returned count includes a repeated id once for each time it matches.
        for (int id : new ArrayList<Integer>(newItems)) {
            boolean found = false;
            for (int i = mContainerView.getChildCount() - 1; i >= 0; i--) {
                ImageMenuView child = (ImageMenuView) mContainerView.getChildAt(i);
                ImageMenuItem item = child.getItem();
                if (item != null && item.mId == id) {
                    child.setNewItemVisible(true);
                    ++count;
                    found = true;
                    break;
                }
            }
            if (!found)
                newItems.remove(Integer.valueOf(id));
        }
        return count;
    }

    /**
     * Replaces all children, favorites and separator included, with one freshly inflated view per
     * item, and resets the favorite count. Icons are drawn later by updateMenuIcons. A null array
     * leaves the container untouched.
     */
    public void buildItems(ImageMenuItem[] items) {
        ViewGroup containerView = mContainerView;

        if (containerView == null || items == null) {
            return;
        }

        containerView.removeAllViews();
        mFavoriteCount = 0;

        for (int i = 0; i < items.length; i++) {
            ImageMenuItem item = items[i];
            ImageMenuView imageMenuView = inflateImageMenuView();
            if (mIsSelectionStyleAlpha) {
                imageMenuView.setSelectionStyleAlpha(mIsSelectionStyleAlpha);
            }
            imageMenuView.setItem(item);
            imageMenuView.setOnMenuClickedListener(mOnMenuClickedListener);
            containerView.addView(imageMenuView);
        }

        mItems = items;
        mNeedBitmapUpdate = true;
    }

    /**
     * Update the menu icons in container
     *
     * @return true if menu icons are updated
     */
    public boolean updateMenuIcons() {
        // Returns true only on the first call after buildItems; the separator is skipped.
        if (mNeedBitmapUpdate) {
            int childCount = mContainerView.getChildCount();

            for (int i = 0; i < childCount; i++) {
                ImageMenuView imageMenuView = (ImageMenuView) mContainerView.getChildAt(i);
                if (imageMenuView == mSeparatorView)
                    continue;
                imageMenuView.updateIcon();
            }

            mNeedBitmapUpdate = false;

            return true;
        }

        // Always false here, since the true case has already returned.
        return mNeedBitmapUpdate;
    }

    public void addMenu(ImageMenuView view) {
        mContainerView.addView(view);
    }

    /**
     * Marks every child, the separator included, as not selectable.
     */
    public void removeBackgroundSelected() {
        for (int i = 0; i < mContainerView.getChildCount(); i++) {
            ((ImageMenuView) mContainerView.getChildAt(i)).setSelectable(false);
        }
    }

    public void setSelectionStyleAlpha(boolean enable) {
        mIsSelectionStyleAlpha = enable;
    }

    public void scrollTo(View view) {
        if (view == null) {
            return;
        }
        if (isViewVisible(view)) {
            return;
        }
        // Centers a view that is not fully visible: the scroll is the view's center minus half the
        // viewport. Example: left 400 and right 480 in a 300-wide view give 440 - 150 = 290.
        final int scrollX = (view.getRight() + view.getLeft()) / 2 - getWidth() / 2;

        setScrollX(scrollX);
    }

    private ImageMenuView.OnMenuClickedListener mOnMenuClickedListener = new ImageMenuView.OnMenuClickedListener() {
        @Override
        public void onMenuClicked(ImageMenuView menuView, ImageMenuItem subItem) {
            // A click selects the tapped view and reports the change as made by the user.
            selectChildView(menuView, true);
        }
    };

    /**
     * Layout inflated for each menu button; changing it affects only views inflated afterward.
     */
    private int mImageMenuLayout = R.layout.image_menu_view;

    public void setImageMenuLayout(int layoutId) {
        mImageMenuLayout = layoutId;
    }

    /**
     * Inflates against the row to get its layout params without attaching; callers add the view.
     */
    private ImageMenuView inflateImageMenuView() {
        return (ImageMenuView) LayoutInflater.from(getContext())
                .inflate(mImageMenuLayout, mContainerView, false);
    }

    /**
     * True only when the view lies strictly inside the drawing rect, which includes the scroll
     * offset. A view touching or crossing either edge counts as not visible.
     */
    private boolean isViewVisible(View view) {
        Rect windowRect = new Rect();
        getDrawingRect(windowRect);
        final float viewLeft = view.getX();
        final float viewRight = viewLeft + view.getWidth();

        if (windowRect.left < viewLeft && windowRect.right > viewRight) {
            return true;
        }

        return false;
    }
}
