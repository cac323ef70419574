/*
 * Drives a sub-menu panel found by id in a parent view: it wires the open and close buttons,
 * forwards item lists and selections to the panel, and reports visibility to a listener.
 * Subclasses supply onInit to prepare their data and onUpdateLayoutItems to fill the panel.
 * initialize runs onInit, clears the panel, and refills it at once only if the panel is visible.
 * Otherwise filling waits until showSubMenu(true) finds the items not ready. It also provides
 * helpers for finding items by id and checking positions.
 */
package com.bratevik.sticker.beauty.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratevik.sticker.beauty.R;
import com.bratevik.sticker.beauty.submenu.ImageMenuItem;

import java.util.HashMap;
import java.util.List;

/**
 * Hands itself to the panel as the panel's listener during construction.
 */
public abstract class SubMenuController implements SubMenuLayout.OnSubMenuLayoutListener {
    private SubMenuLayout mLayout;
    protected OnSubMenuControllerListener mListener;
    protected Context mContext;

    public interface OnSubMenuControllerListener {
        void onCapture();
        void onSubMenuVisibilityChanged(boolean showed);
    }

    /**
     * Each constant carries a drawable resource passed to the panel as its selected icon; the
     * record icon is set at construction.
     */
    public enum OverlayIconType {
        OVERLAY_ICON_RECORD (R.drawable.overlay_record_square),
        OVERLAY_ICON_STOP (R.drawable.overlay_stop_square);

        private int mResId;

        OverlayIconType(int resId) {
            mResId = resId;
        }

        public int getDrawableId() {
            return mResId;
        }
    }

    public void setListener(OnSubMenuControllerListener listener) {
        this.mListener = listener;
    }

    public SubMenuController(Context context, ViewGroup parent, int layoutViewId, View openButton) {
        mContext = context;

        // The parent must hold a SubMenuLayout under this id, because the listener is set on it
        // with no null check.
        mLayout = (SubMenuLayout) parent.findViewById(layoutViewId);
        mLayout.setListener(this);

        mLayout.setDrawableSelected(OverlayIconType.OVERLAY_ICON_RECORD.getDrawableId());

        // The open button is optional. The close button is looked up inside the panel itself.
        if (openButton != null) {
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSubMenu(true);
                }
            });
        }

        View closeButton = findViewById(R.id.btn_submenu_close);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSubMenu(false);
                }
            });
        }
    }

    public void initialize() {
        onInit();
        if (mLayout != null) {
            mLayout.clear();
            // Items are rebuilt immediately only for a visible panel; a hidden panel is filled
            // later by showSubMenu.
            if (mLayout.getVisibility() == View.VISIBLE) {
                onUpdateLayoutItems();
            }
        }
    }

    protected abstract void onInit();

    protected void setNewItems(List<Integer> imageIds) {
        if (imageIds != null) {
            // Each id maps to null, and duplicate ids collapse into one key. A null list leaves
            // the panel's new items untouched.
            HashMap<Integer, ImageMenuItem> imageItemsMap = new HashMap<>();
            for (Integer id : imageIds) {
                imageItemsMap.put(id, null);
            }

            mLayout.setNewItems(imageItemsMap);
        }
    }

    public void showSubMenu(boolean show) {
        if (mLayout != null) {
            if (show) {
                // Items are built only when showing, and only if the panel reports them not ready,
                // so reopening reuses existing items.
                if (!isLayoutItemsReady()) {
                    onUpdateLayoutItems();
                }
            }

            mLayout.show(show);
        }
        // The listener hears every call, including repeated ones and calls made when the panel is
        // missing.
        if (mListener != null) {
            mListener.onSubMenuVisibilityChanged(show);
        }
    }

    protected abstract void onUpdateLayoutItems();

    public void selectItem(int position, int itemId, boolean lastSelected) {
        onItemSelected(position, itemId, lastSelected, false);
    }

    public boolean removeNewItem(int imageId) {
        return mLayout.removeNewItem(imageId);
    }

    public void setSelectedIcon(OverlayIconType iconType) {
        if (mLayout == null)
            return;

        mLayout.setDrawableSelected(iconType.getDrawableId());
        mLayout.refresh();
    }

    public void setFavoriteChangeListener(SubMenuLayout.OnFavoriteChangedListener listener) {
        if (mLayout != null)
            mLayout.setFavoriteChangeListener(listener);
    }

    public boolean isLayoutItemsReady() {
        return mLayout != null && mLayout.isLayoutItemsReady();
    }

    public void setLayoutItemsWithFavorite(List<ImageMenuItem> items, int favoriteCount) {
        if (mLayout != null) {
            mLayout.setItemsWithFavorites(mContext, items, favoriteCount);
        }
    }

    public void setLayoutItems(List<ImageMenuItem> items) {
        if (mLayout != null) {
            mLayout.setItems(mContext, items);
        }
    }

    public void selectLayoutItem(int position) {
        if (mLayout != null) {
            // The false passed here, versus true in selectLayoutItemSmooth, is the only difference
            // between the two methods.
            mLayout.selectItem(position, false);
        }
    }

    public void selectLayoutItemSmooth(int position) {
        if (mLayout != null) {
            mLayout.selectItem(position, true);
        }
    }

    protected void clearSelection() {
        if (mLayout != null) {
            mLayout.clearSelection();
        }
    }

    protected void inflateTapLayout(int layoutResId) {
        // Inflates the layout and attaches it into the panel's tap container; without that
        // container, nothing is inflated.
        ViewGroup tap = (ViewGroup) findViewById(R.id.submenu_tap_container);
        if (tap != null) {
            LayoutInflater.from(mContext).inflate(layoutResId, tap, true);
        }
    }

    protected View findViewById(int resId) {
        return mLayout != null ? mLayout.findViewById(resId) : null;
    }

    public boolean onBackPressed() {
        // Consumes the back press only while the panel is visible, closing it and notifying the
        // listener.
        if (mLayout != null && mLayout.getVisibility() == View.VISIBLE) {
            showSubMenu(false);
            return true;
        }

        return false;
    }

    public int getItemPositionById(List<ImageMenuItem> items, int itemId) {
        return getItemPositionById(items, itemId, 0);
    }

    public int getItemPositionById(List<ImageMenuItem> items, int itemId, int start) {
        // Returns the index of the first item at or after start whose id matches, or -1. For ids
        // 4, 7, 4, searching for 4 from start 1 gives 2. List entries must be non-null.
        int position = -1;
        if (items != null) {
            int count = 0;
            for (ImageMenuItem item : items) {
                if (count >= start) {
                    if (item.mId == itemId) {
                        position = count;
                        break;
                    }
                }

                count++;
            }
        }

        return position;
    }

    public static ImageMenuItem getItemById(ImageMenuItem items[], int itemId) {
        ImageMenuItem menuItem = null;
        if (items != null) {
            for (ImageMenuItem item : items) {
                // Null entries are skipped and the first match wins; a null array or no match
                // returns null.
                if (item != null && item.mId == itemId) {
                    menuItem = item;
                    break;
                }
            }
        }

        return menuItem;
    }

    public static boolean isValid(List<ImageMenuItem> items, int position) {
        // True only for an in-range index into a non-null list, so an empty list always gives
        // false.
        return items != null && position >= 0 && position < items.size();
    }
}
