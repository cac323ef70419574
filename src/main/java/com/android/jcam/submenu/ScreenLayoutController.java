/*
 * Drives the screen-layout submenu, where the user picks a grid of capture frames or a grid of
 * per-cell filters, and passes each choice to the preview and to the listeners. Two menu
 * containers, one per mode, report selections through onMenuChanged, which stores the chosen item
 * in mCurrentItem and persists its index. The tab listener toggles which container is visible and
 * records the mode in mIsMultiFilter and in settings. Flings over a multi-filter preview cycle the
 * filter of the touched cell, tracked in mDivisionFilterIds. initialize restores the saved mode
 * and selection, and most queries read mCurrentItem, so a layout item must have been selected
 * before they are called.
 */
package com.android.jcam.submenu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import androidx.activity.R;

import com.android.jcam.AppSettings;
import com.android.jcam.ui.ImageMenuView;
import com.android.jcam.ui.SubMenuContainer;
import com.android.jcam.util.ScreenLayoutUtil;
import com.bratevik.sticker.beauty.submenu.ImageMenuItem;

import java.util.Arrays;

public class ScreenLayoutController extends SubMenuController implements SubMenuListener.OnSubMenuListener {
    private static final String TAG = "ScreenLayoutController";
    private static final ScreenLayoutMenu.ScreenLayoutItem[] MENU_MULTICAPTURE_ITEMS = ScreenLayoutMenu.MULTICAPTURE_ITEMS;
    private static final ScreenLayoutMenu.ScreenLayoutItem[] MENU_MULTIFILTER_ITEMS = ScreenLayoutMenu.MULTIFILTER_ITEMS;

    private SubMenuContainer mMultiCaptureContainer;
    private SubMenuContainer mMultiFilterContainer;

    private View mMultiCaptureTab;
    private View mMultiFilterTab;
    private ImageView mMultiCaptureButton;
    private ToggleButton mMultiCaptureAtOnceView;

    /**
     * The last layout item chosen in either container; null until onMenuChanged first receives a
     * non-null item.
     */
    private ScreenLayoutMenu.ScreenLayoutItem mCurrentItem;

    private SubMenuListener.OnScreenLayoutListener mListener;
    private SubMenuListener.OnFilterChangedListener mFilterChangedListener;
    private SubMenuListener.OnTakePictureListener mTakePictureListener;
    private SubMenuListener.OnShowMessageBoxListener mShowMessageBoxListener;
    private PreviewController mPreviewController;
    private FilterController mFilterController;
    /**
     * Which tab is active. This can differ from mCurrentItem.mIsMultiFilter, which describes the
     * item that was last selected.
     */
    private boolean mIsMultiFilter = false;
    /**
     * Filter ids for each grid cell, indexed in the same order as the rectangles from
     * getDivisionIndexByPoint. Loaded from settings whenever a multi-filter item is selected.
     */
    private int mDivisionFilterIds[];


    public ScreenLayoutController(Activity activity, View rootView, PreviewController previewController) {
        super(activity, rootView);
        mPreviewController = previewController;

        initUI();
    }

    public void setScreenLayoutListener(SubMenuListener.OnScreenLayoutListener l) {
        mListener = l;
    }

    public void setOnFilterChangedListener(SubMenuListener.OnFilterChangedListener l) {
        mFilterChangedListener = l;
    }

    public void setOnTakePictureListener(SubMenuListener.OnTakePictureListener l) {
        mTakePictureListener = l;
    }
    public void setOnShowMessageBoxListener(SubMenuListener.OnShowMessageBoxListener l) {
        mShowMessageBoxListener = l;
    }

    public void setFilterController(FilterController fc) {
        mFilterController = fc;
    }

    /**
     * Meant to run after the listeners are set. It restores the persisted tab, reselects the saved
     * item index in that tab's container and scrolls to it. The at-once toggle is only restored
     * for the multi-capture tab.
     */
    public void initialize() {
        // restore previous state of menus
        mIsMultiFilter = AppSettings.readMultiFilterSelected(mActivity);
        if(mIsMultiFilter) {
            int index = AppSettings.readMultiFilter(mActivity);
            ImageMenuView menuView = mMultiFilterContainer.selectItem(index);
            scrollTo(mMultiFilterContainer, menuView);

            mMultiCaptureContainer.setVisibility(View.INVISIBLE);
            mMultiFilterContainer.setVisibility(View.VISIBLE);
        }
        else {
            int index = AppSettings.readMultiCapture(mActivity);
            ImageMenuView menuView = mMultiCaptureContainer.selectItem(index);
            scrollTo(mMultiCaptureContainer, menuView);

            mMultiCaptureContainer.setVisibility(View.VISIBLE);
            mMultiFilterContainer.setVisibility(View.INVISIBLE);

            boolean multiAtOnce = AppSettings.readMultiCaptureAtOnce(mActivity);
            mMultiCaptureAtOnceView.setChecked(multiAtOnce);
        }

        updateTabButtons();
    }

    /**
     * Each view is looked up and wired only while its field is still null, so a second call does
     * not rebind listeners or rebuild the menu items. Both containers use the same item layout but
     * receive different item arrays.
     */
    private void initUI() {
        if(mMultiCaptureContainer == null) {
            mMultiCaptureContainer = (SubMenuContainer) mActivity.findViewById(com.bratevik.sticker.beauty.R.id.multicapture_container);
            mMultiCaptureContainer.setImageMenuLayout(com.bratevik.sticker.beauty.R.layout.image_menu_multifilter);
            mMultiCaptureContainer.setOnSubMenuChangedListener(this);
            mMultiCaptureContainer.buildItems(MENU_MULTICAPTURE_ITEMS);
        }
        if(mMultiFilterContainer == null) {
            mMultiFilterContainer = (SubMenuContainer) mActivity.findViewById(com.bratevik.sticker.beauty.R.id.multifilter_container);
            mMultiFilterContainer.setImageMenuLayout(com.bratevik.sticker.beauty.R.layout.image_menu_multifilter);
            mMultiFilterContainer.setOnSubMenuChangedListener(this);
            mMultiFilterContainer.buildItems(MENU_MULTIFILTER_ITEMS);
        }

        if(mMultiCaptureButton == null) {
            mMultiCaptureButton = (ImageView) mActivity.findViewById(R.id.tag_screen_reader_focusable);
            mMultiCaptureButton.setOnClickListener(mOnMenuClickListener);
        }

        if(mMultiCaptureTab == null) {
            mMultiCaptureTab = mRootView.findViewById(com.bratevik.sticker.beauty.R.id.tab_multicapture);
            mMultiCaptureTab.setOnClickListener(mOnMenuClickListener);
        }
        if(mMultiFilterTab == null) {
            mMultiFilterTab= mRootView.findViewById(com.bratevik.sticker.beauty.R.id.tab_multifilter);
            mMultiFilterTab.setOnClickListener(mOnMenuClickListener);
        }
        if(mMultiCaptureAtOnceView == null) {
            mMultiCaptureAtOnceView = (ToggleButton) mRootView.findViewById(com.bratevik.sticker.beauty.R.id.multi_capture_at_once);
            mMultiCaptureAtOnceView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(mListener != null) {
                        mListener.onMultiCaptureTypeChanged(isChecked);
                    }

                    AppSettings.writeMultiCaptureAtOnce(mActivity, isChecked);

                    View newIndicator = mRootView.findViewById(com.bratevik.sticker.beauty.R.id.indi_new_multi_capture_at_once);
                    // The "new" indicator is cleared in settings and hidden the first time the
                    // toggle is used while it is still showing.
                    if(newIndicator != null && newIndicator.getVisibility() == View.VISIBLE) {
                        AppSettings.writeMultiAtOnceNewIndicator(mActivity, false);
                        newIndicator.setVisibility(View.GONE);
                    }
                }
            });
            // The "new" badge is only ever made visible here, from the persisted flag. The toggle
            // listener above clears it.
            View indicator = mRootView.findViewById(com.bratevik.sticker.beauty.R.id.indi_new_multi_capture_at_once);
            boolean isNew = AppSettings.readMultiAtOnceNewIndicator(mActivity);
            if(isNew) {
                indicator.setVisibility(View.VISIBLE);
            }
        }

        setShowMenuTrigger(null, getSubMenuLayout().findViewById(com.facebook.test.R.id.title_template));
    }

    /**
     * Handles flings only while the current item is multi-filter. It returns true for every such
     * fling, even when the start point falls outside all cells.
     */
    @Override
    public boolean onFling(View v, MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        if(mFilterController == null) return false;

        if(mCurrentItem.mIsMultiFilter) {
            int width = v.getWidth();
            int height = v.getHeight();

            ImageMenuItem filterItems[] = mFilterController.getItems();
            // The cell is chosen from where the fling started, not where it ended.
            int position = getDivisionIndexByPoint(width, height, start.getX(), start.getY());
            if(position >= 0) {
                int currentFilterIndex = mFilterController.getItemIndexById(mDivisionFilterIds[position]);

                // A leftward fling (negative velocityX) moves to the next filter and a rightward
                // one to the previous, wrapping at both ends. For example, with 5 filters and the
                // cell on index 4, a left fling gives 5, which wraps to 0. A velocityX of exactly
                // 0 keeps the index, and the same id is still written and announced.
                if(velocityX < 0) {
                    // next filter
                    currentFilterIndex = currentFilterIndex + 1;
                    if(currentFilterIndex >= filterItems.length) {
                        currentFilterIndex = 0;
                    }
                } else if(velocityX > 0) {
                    currentFilterIndex = currentFilterIndex - 1;
                    if(currentFilterIndex < 0) {
                        currentFilterIndex = filterItems.length - 1;
                    }
                }

                mDivisionFilterIds[position] = filterItems[currentFilterIndex].mId;

                mPreviewController.changeMultiFilterAt(position, filterItems[currentFilterIndex].mId);

                // save division filters
                AppSettings.writeMultiFilterDivision(mActivity, mCurrentItem.mId, Arrays.copyOfRange(mDivisionFilterIds, 0, mCurrentItem.mRow * mCurrentItem.mCol));

                if(mFilterChangedListener!=null) {
                    mFilterChangedListener.onFilterChanged(filterItems[currentFilterIndex].mId, filterItems[currentFilterIndex].getName(mActivity), 0);
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Showing only takes effect for a multi-capture item with more than one cell. Hiding always
     * applies, and a missing container view is ignored.
     */
    public void showCaptureAtOnceButton(boolean show) {
        View v = mRootView.findViewById(com.bratevik.sticker.beauty.R.id.multi_capture_at_once_container);
        if(v != null) {
            if(show) {
                if(!mCurrentItem.mIsMultiFilter && mCurrentItem.mCol * mCurrentItem.mRow > 1) {
                    v.setVisibility(View.VISIBLE);
                }
            }
            else {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the at-once hint while the stored countdown is positive and decrements it each time.
     * For example, a stored 2 becomes 1 and the hint shows; at 0 nothing happens. The countdown is
     * decremented even when no listener is set.
     */
    private void showMessageBoxIfNeeded() {
        int count = AppSettings.readShowMultiCaptureMessageCountDown(mActivity);
        if(count > 0) {
            if(--count >= 0) {
                AppSettings.writeShowMultiCaptureMessageCountDown(mActivity, count);

                if(mShowMessageBoxListener != null) {
                    // Posting to the main looper defers the position lookup until queued UI work,
                    // such as the toggle becoming visible, has run.
                    Handler handler = new Handler(mActivity.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            View v = mRootView.findViewById(com.bratevik.sticker.beauty.R.id.multi_capture_at_once);
                            if(v != null) {
                                int[] location = new int[2];
                                v.getLocationInWindow(location);

                                // The hint is placed above the toggle: its margin is the root
                                // height minus the toggle's top y in window coordinates.
                                int messageBoxMarginBottom = mRootView.getHeight() - location[1];
                                mShowMessageBoxListener.showMessageBox(com.android.camera2.R.string.message_box_multi_capture_at_once, messageBoxMarginBottom);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns the index of the division containing the given point, or -1 if none does.
     */
    public int getDivisionIndexByPoint(int width, int height, float x, float y) {
        // The preview rect is fitted into the view at a 1:1 ratio for square layouts; otherwise
        // the view's own height/width ratio is used. It is then split into mCol x mRow cells, and
        // the first cell containing the point wins.
        RectF previewRect = ScreenLayoutUtil.getRectfByRatio(width, height, mCurrentItem.mRatio == ScreenLayoutUtil.ScreenLayout.Ratio_1to1 ? 1.0f : ((float)height)/width);
        RectF rectArray[] = ScreenLayoutUtil.makeDivisionRectf(previewRect, mCurrentItem.mCol, mCurrentItem.mRow, false);
        for(int i = 0; i < rectArray.length; i++) {
            if(rectArray[i].contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Blur is allowed when no layout has been chosen yet, for multi-filter layouts, and for
     * single-cell capture layouts.
     */
    public boolean isSupportedBlur() {
        return mCurrentItem == null || mCurrentItem.mIsMultiFilter || mCurrentItem.mCol * mCurrentItem.mRow <= 1;
    }

    public boolean isSquareLayout() {
        return mCurrentItem.mRatio == ScreenLayoutUtil.ScreenLayout.Ratio_1to1;
    }

    /**
     * Multi-filter layouts count as a single capture, so they report 1x1 and isMultiCapture
     * returns false for them.
     */
    public int getMultiCaptureRow() {
        return mCurrentItem.mIsMultiFilter ? 1 : mCurrentItem.mRow;
    }

    public int getMultiCaptureCol() {
        return mCurrentItem.mIsMultiFilter ? 1 : mCurrentItem.mCol;
    }

    public boolean isMultiCapture() {
        return getMultiCaptureRow() * getMultiCaptureCol() > 1;
    }

    public boolean isMultiFilter() {
        return mCurrentItem.mIsMultiFilter;
    }

    /**
     * Strokes each grid cell onto the bitmap in place. Cells are grown by one pixel on every side
     * so neighbouring strokes overlap, while edges lying on the bitmap border are first pulled
     * inward by half the stroke so the line stays inside the bitmap.
     */
    public static void drawFrames(Bitmap bitmap, int row, int col, int color, float strokeWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        Rect division[] = ScreenLayoutUtil.makeDivisionRect(new Rect(0, 0, width, height), col, row, false);
        // With strokeWidth 4 the outset is 2, so a left edge at 0 becomes 2 and then 1. Compound
        // assignment truncates the float sum back to int, so an outset of 1.5 moves a 0 edge to 1.
        float outset = strokeWidth / 2.0f;
        for(Rect r : division) {
            if(r.left == 0) {
                r.left += outset; // cut stroke width
            }
            r.left--;
            if(r.top == 0) {
                r.top += outset; // cut stroke width
            }
            r.top--;
            if(r.right == width) {
                r.right -= outset; // cut stroke width
            }
            r.right++;
            if(r.bottom == height) {
                r.bottom -= outset; // cut stroke width
            }
            r.bottom++;
            canvas.drawRect(r, paint);
        }
    }
    @Override
    protected View getSubMenuLayout() {
        // The submenu root is looked up from the activity each time it is needed, not cached.
        return mActivity.findViewById(com.bratevik.sticker.beauty.R.id.submenu_screenlayout);
    }

    private ImageMenuItem[] getMultiCaptureItems() {
        return MENU_MULTICAPTURE_ITEMS;
    }

    private ImageMenuItem[] getMultiFilterItems() {
        return MENU_MULTIFILTER_ITEMS;
    }

    @Override
    public void onUpdateMenu(ImageMenuView menuView) {

    }

    @Override
    public void onMenuChanged(ImageMenuView menuView, ImageMenuItem item, boolean byUser) {
        if(item == null) {
            return;
        }
        // Tapping an item that is already selected takes a picture instead of reselecting the
        // layout.
        if(menuView.isSelected() && byUser) {

            // already selected. take picture
            if(mTakePictureListener != null) {
                mTakePictureListener.onTakePicture();
            }
        }
        else {
            mCurrentItem = (ScreenLayoutMenu.ScreenLayoutItem) item;
            // The preview switches to a square ratio only for 1:1 items; every other ratio is
            // treated as non-square.
            mPreviewController.setScreenLayoutRatio(mCurrentItem.mRatio == ScreenLayoutUtil.ScreenLayout.Ratio_1to1);

            if(mCurrentItem != null) {
                int id = mCurrentItem.mId;
                if(mCurrentItem.mIsMultiFilter) {
                    // The persisted value is the item's position in its menu array, found by id,
                    // and initialize and the tab listener read it back as a container index.
                    int index = getItemIndexById(getMultiFilterItems(), id);

                    mMultiCaptureButton.setImageResource(item.mResId);
                    AppSettings.writeMultiFilter(mActivity, index);
                    mDivisionFilterIds = AppSettings.readMultiFilterDivision(mActivity, mCurrentItem.mId, ScreenLayoutMenu.getDefaultMultiFilterSet(mCurrentItem));

                    // The preview is only reconfigured when the item's mode matches the active
                    // tab, so a selection in the hidden container does not replace the visible
                    // preview.
                    if(mIsMultiFilter) {
                        mPreviewController.setMultiFilter(mCurrentItem.mCol, mCurrentItem.mRow, mDivisionFilterIds);
                    }
                }
                else {
                    int index = getItemIndexById(getMultiCaptureItems(), id);
                    mMultiCaptureButton.setImageResource(item.mResId);
                    AppSettings.writeMultiCapture(mActivity, index);
                    if(!mIsMultiFilter) {
                        mPreviewController.setMultiFrame(mCurrentItem.mCol, mCurrentItem.mRow);
                    }
                }

            }
            if(mListener != null) {
                // The ratio is reported as 4/3 only for 4:3 items; every other ratio is reported
                // as 1.0.
                mListener.onScreenLayoutChanged(mCurrentItem.mId,
                                                mCurrentItem.mCol,
                                                mCurrentItem.mRow,
                                                mCurrentItem.mRatio == ScreenLayoutUtil.ScreenLayout.Ratio_4to3 ? (4.0f/3.0f) : 1.0f,
                                                mCurrentItem.mIsMultiFilter,
                                                byUser);
            }

            // The at-once button only makes sense when one shot produces several frames, which is
            // a multi-capture item with more than one cell.
            if(mCurrentItem.mIsMultiFilter || (mCurrentItem.mCol * mCurrentItem.mRow) <= 1) {
                showCaptureAtOnceButton(false);
            }
            else {
                showCaptureAtOnceButton(true);
                if(byUser) {
                    // The hint is only considered on a user's tap, not on other selection changes.
                    showMessageBoxIfNeeded();
                }
            }
        }
    }

    /**
     * Exactly one tab appears selected, and which one follows mIsMultiFilter.
     */
    public void updateTabButtons() {
        if(mIsMultiFilter) {
            mMultiCaptureTab.setSelected(false);
            mMultiFilterTab.setSelected(true);
        }
        else {
            mMultiCaptureTab.setSelected(true);
            mMultiFilterTab.setSelected(false);
        }
    }

    /**
     * Shared by the open-menu button and both tabs. The button opens the submenu; each tab swaps
     * container visibility, persists the mode, and reselects that mode's saved item.
     */
    private View.OnClickListener mOnMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // library resource ids are not constant, so this one cannot be a switch case
            if(id == R.id.tag_screen_reader_focusable) {
                showSubMenu(true);
            }
            else {
                switch(id) {
                    // mIsMultiFilter is updated before selectItem, so the preview gating in
                    // onMenuChanged already sees the new mode.
                    case com.bratevik.sticker.beauty.R.id.tab_multicapture: {
                        mMultiCaptureContainer.setVisibility(View.VISIBLE);
                        mMultiFilterContainer.setVisibility(View.INVISIBLE);
                        mIsMultiFilter = false;
                        AppSettings.writeMultiFilterSelected(mActivity, mIsMultiFilter);

                        int index = AppSettings.readMultiCapture(mActivity);
                        ImageMenuView menuView = mMultiCaptureContainer.selectItem(index);
                        mMultiCaptureContainer.scrollTo(menuView);

                        updateTabButtons();
                        break;
                    }
                    case com.bratevik.sticker.beauty.R.id.tab_multifilter: {
                        mMultiCaptureContainer.setVisibility(View.INVISIBLE);
                        mMultiFilterContainer.setVisibility(View.VISIBLE);
                        mIsMultiFilter = true;
                        AppSettings.writeMultiFilterSelected(mActivity, mIsMultiFilter);

                        int index = AppSettings.readMultiFilter(mActivity);
                        ImageMenuView menuView = mMultiFilterContainer.selectItem(index);
                        mMultiFilterContainer.scrollTo(menuView);

                        updateTabButtons();
                        break;
                    }
                }
            }
        }
    };

    @Override
    protected void onUpdateMenuIcons() {
        if(mMultiCaptureContainer != null) {
            mMultiCaptureContainer.updateMenuIcons();
        }
        if(mMultiFilterContainer!= null) {
            mMultiFilterContainer.updateMenuIcons();
        }
    }

}
