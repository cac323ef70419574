/*
 * Drives the share sub menu. At construction it loads the stored order of share targets, keeps
 * only those whose share intent resolves on the device, and fills up to four fixed slots, moving
 * any overflow into a container behind a "more" item. A slot tap goes through onMenuClicked into
 * onMenuChanged, which asks the share listener for an image URI, builds the matching intent
 * through SnsManager and starts it. After a launch, the chosen target moves to the front of the
 * full list and that order is saved, so the next controller built shows it first. Until
 * setOnShareIntentListener is called, every share is refused.
 */
package com.android.jcam.submenu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.android.jcam.ui.ImageMenuView;
import com.android.jcam.ui.SubMenuContainer;
import com.bratevik.sticker.beauty.R;
import com.bratevik.sticker.beauty.submenu.ImageMenuItem;

import java.util.ArrayList;

public class SnsController extends SubMenuController
    implements SubMenuListener.OnSubMenuListener, ImageMenuView.OnMenuClickedListener{

    private static final String TAG = "SnsController";

    /**
     * Default order of share targets. getSnsListByPriority falls back to it and checks stored
     * lists against its length.
     */
    private static final ImageMenuItem[] MENU_ITEMS = SnsMenu.ITEMS;

    /**
     * Full priority-ordered list, including targets not available on this device. This is the list
     * that gets reordered and saved, which keeps the saved list the same length as MENU_ITEMS so
     * it is accepted on the next read.
     */
    private ImageMenuItem[] mItems = null;

    private SubMenuContainer mSnsContainer;

    /**
     * Supplies share readiness and the image URI; while it is null, onMenuChanged refuses every
     * share.
     */
    protected SubMenuListener.OnShareIntentListener mListener;

    public void setOnShareIntentListener(SubMenuListener.OnShareIntentListener listener)
    {
        mListener = listener;
    }

    /**
     * Builds the menu immediately, so mRootView must already contain the slot views, the sns
     * container and the sub menu layout.
     */
    public SnsController(Activity activity, View rootView) {
        super(activity, rootView);
        initUI();
    }

    public void initialize() {
        // not necessary for sns menu
    }

    private void initUI(){
        // Looks up the container only once and registers this controller for its change callbacks.
        if (mSnsContainer == null) {
            mSnsContainer = (SubMenuContainer) mRootView.findViewById(R.id.sns_container);
            mSnsContainer.setOnSubMenuChangedListener(this);
        }
        buildSnsItems();
        // the title of the sns layout toggles this menu
        View titleLayout = getSubMenuLayout().findViewById(com.facebook.test.R.id.title_template);
        setShowMenuTrigger(null, titleLayout);
    }

    /**
     * Binds an item to a slot view, wires its clicks to this controller and makes it visible. When
     * the root view has no view with that id, it returns null and leaves that slot empty.
     */
    private ImageMenuView setItemToView(int id, ImageMenuItem item)
    {
        ImageMenuView view = (ImageMenuView)mRootView.findViewById(id);
        if (view == null) {
            return null;
        }
        view.setItem(item);
        view.updateIcon();
        view.setOnMenuClickedListener(this);
        view.setVisibility(View.VISIBLE);
        return view;
    }

    private void buildSnsItems()
    {
        ImageMenuItem [] items = getSnsListByPriority();

        mItems = items;

        // filter items by availability
        ArrayList<ImageMenuItem> availableItems = new ArrayList<ImageMenuItem>();
        // Each availability check asks the package manager to resolve an intent, so this loop
        // makes one query per target.
        for (ImageMenuItem item : mItems)
        {
            if (SnsManager.isSnsAvailable(mActivity, item.mId)) {
                availableItems.add(item);
            }
        }
        // With no available target, neither the slots nor the container are filled, but mItems has
        // already been set.
        if (availableItems.isEmpty()) {
            return;
        }
        items = new ImageMenuItem[availableItems.size()];
        availableItems.toArray(items);

        int numItems = items.length;
        // Up to 4 items are shown directly; with more, the fourth slot becomes
        // a "more" item and the rest go to the sns container
        ImageMenuItem[] moreItems = null;

        // Example: with six available targets, the first three slots get items 0 to 2, the fourth
        // gets the more item, and items 3, 4 and 5 (numItems - 3 = 3 entries) go to the container.
        // With four or fewer targets, moreItems stays null.
        if (numItems >= 1) {
            setItemToView(com.facebook.test.R.id.textSpacerNoTitle, items[0]);
        }

        if (numItems >= 2) {
            setItemToView(androidx.media.R.id.time, items[1]);
        }

        if (numItems >= 3) {
            setItemToView(androidx.media.R.id.title, items[2]);
        }

        if (numItems == 4) {
            setItemToView(com.facebook.test.R.id.titleDividerNoCustom, items[3]);
        } else if (numItems > 4) {
            setItemToView(com.facebook.test.R.id.titleDividerNoCustom, SnsMenu.getMoreItem());
            moreItems = new ImageMenuItem[numItems - 3];
            for (int i = 3; i < numItems; i++) {
                moreItems[i - 3] = items[i];
            }
        }

        // Called even when moreItems is null, that is, with four or fewer targets.
        mSnsContainer.buildItems(moreItems);
    }

    /**
     * Maps the stored id order onto MENU_ITEMS entries. A count mismatch or an unknown id resets
     * storage to the default order and returns a copy of that order.
     */
    private ImageMenuItem[] getSnsListByPriority(){
        ArrayList<Integer> snsPriorities = SnsManager.getSnsList(mActivity, MENU_ITEMS);

        if (snsPriorities == null || snsPriorities.size() != MENU_ITEMS.length) {
            SnsManager.setSnsList(mActivity, MENU_ITEMS);
            // The clone matters because sortbySelectedIndex reorders mItems in place; returning
            // MENU_ITEMS itself would let that reorder the shared static array.
            return MENU_ITEMS.clone();
        }

        ImageMenuItem[] items = new ImageMenuItem[snsPriorities.size()];

        for (int i = 0; i < snsPriorities.size(); i++){
            int id = snsPriorities.get(i);

            boolean found = false;
            // Linear search for each stored id, so the work grows with the square of the number of
            // targets.
            for (int j = 0; j < MENU_ITEMS.length; j++){

                if (id == MENU_ITEMS[j].mId){
                    items[i] = MENU_ITEMS[j];
                    found = true;
                    break;
                }
            }

            if (!found) {
                Log.e(TAG, "could not find the SNS item for sorting");
                SnsManager.setSnsList(mActivity, MENU_ITEMS);
                return MENU_ITEMS.clone();
            }
        }
        return items;
    }

    /**
     * A slot tap counts as a user action, so byUser is passed as true.
     */
    public void onMenuClicked(ImageMenuView view, ImageMenuItem item){
        onMenuChanged(view, item, true);
    }

    @Override
    protected void onUpdateMenuIcons() {
        if(mSnsContainer != null){
            mSnsContainer.updateMenuIcons();
        }
    }

    @Override
    public boolean onFling(View view, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Returns false, leaving fling gestures unconsumed.
        return false;
    }

    @Override
    public void onUpdateMenu(ImageMenuView view) {
        // not used
    }

    public void onMenuChanged(ImageMenuView view, ImageMenuItem item, boolean byUser){ //ImageMenuView = view of the item
        Log.d(TAG, "onSubMenuChanged()");
        if (item == null) {
            return;
        }

        // the "more" item opens the sub menu
        if(item.mId == SnsMenu.SNS_MORE){
            showSubMenu(true);
            return;
        }

        // translate the feature id to Intent
        if (mListener == null || !mListener.onReadyToShare()) {
            Log.e(TAG, "failed to ready to share");
            return;
        } else {
            // launch activity
            Uri uri = mListener.getShareUri();
            if (uri != null) {
                // A null intent, returned for an id that SnsManager does not map, launches nothing
                // and leaves the order unchanged.
                Intent intent = SnsManager.getIntentById(mActivity, item.mId, uri);
                if (intent != null) {
                    // the generic share item is presented through a chooser
                    if (item.mId == SnsMenu.SNS_SHARE) {
                        intent = Intent.createChooser(intent, mActivity.getString(
                                (com.android.camera2.R.string.share_as_photo)));
                    }
                    // The order below is updated only if startActivity returns without throwing.
                    mActivity.startActivity(intent);
                    // sort the items shown in the sns container
                    mItems = SnsManager.sortbySelectedIndex(mItems, getItemIndexById(mItems, item.mId));
                    SnsManager.setSnsList(mActivity, mItems);
                }
            } else {
                Log.e(TAG, "share uri is null");
            }
        }
    }

    @Override
    protected View getSubMenuLayout() {
        // initUI also uses this layout to find the title view, so it must exist before
        // construction finishes.
        return mRootView.findViewById(R.id.submenu_sns);
    }
}
