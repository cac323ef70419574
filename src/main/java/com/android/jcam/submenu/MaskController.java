/*
 * Runs a camera submenu with two tabs of selectable items, masks and hashtags, each held in a
 * SubMenuContainer that reports taps back through onMenuChanged. A chosen item goes to the preview
 * controller, is stored in CameraPreferences as the mask id and is passed to the mask-changed
 * listener; tapping a non-zero item that is already selected asks for a picture instead. Ids fall
 * into ranges: 0 means no mask, ids below HASHTAG_START_INDEX are masks and ids from it upward are
 * hashtags. The constructor builds only the mask tab, and initialize() builds the hashtag tab,
 * rebuilding it whenever the stored hashtag revision changes. Per-tab lists of unseen ids drive a
 * shared button badge, which stays visible while either list is non-null.
 */
package com.android.jcam.submenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.jcam.AppSettings;
import com.android.jcam.ui.ImageMenuView;
import com.android.jcam.ui.SubMenuContainer;
import com.bratevik.sticker.beauty.CameraPreferences;
import com.bratevik.sticker.beauty.HashTagListActivity;
import com.bratevik.sticker.beauty.submenu.ImageMenuItem;
import com.bratevik.sticker.beauty.submenu.MaskMenu;
import com.facebook.test.R;
import com.renlarex.engine.FaceDetector;
import com.renlarex.jdk.datastruct.J_FaceDetectorInfo;

import java.util.ArrayList;

public class MaskController extends SubMenuController implements SubMenuListener.OnSubMenuListener,
        FaceDetector.Callback {
    @SuppressWarnings("unused")
    private static final String TAG = "MaskController";

    private PreviewController mPreviewController;
    private FilterController mFilterController;

    private SubMenuContainer mMaskContainer;
    private View mMaskNoneButton;

    private ImageView mMaskButton;
    private View mHashtagTab;
    private View mMaskTab;
    private View mHashtagAddButton;

    private SubMenuContainer mHashtagContainer;

    /**
     * Ids not yet tapped by the user, per tab; null rather than empty means none are left, and the
     * badge logic tests the other list for null.
     */
    private ArrayList<Integer> mNewMasks;
    private ArrayList<Integer> mNewHashTags;

    private ImageMenuItem[] mMaskItems;
    private ImageMenuItem[] mHashtagItems;

    /**
     * Revision the hashtag items were last built from; initialize and updateIfNeeded compare it
     * with the stored value to decide whether to rebuild.
     */
    private long mHashTagRevision = 0L;

    private SubMenuListener.OnMaskChangedListener mListener;
    private SubMenuListener.OnTakePictureListener mTakePictureListener;
    private SubMenuListener.OnShowMessageBoxListener mShowMessageBoxListener;

    /**
     * 0 means no mask, which is what isMaskOn tests.
     */
    private int mCurrentMaskId = 0;
    private ImageMenuItem mCurrentItem;

    private AlertDialog mDialog;

    public MaskController(Activity activity, View rootView, PreviewController previewController, FilterController filterController) {
        super(activity, rootView);

        mPreviewController = previewController;
        mFilterController = filterController;

        // Views are looked up right away, so the activity's layout must already be inflated when
        // this constructor runs.
        initUI();
    }

    public void setMaskChangedListener(SubMenuListener.OnMaskChangedListener listener) {
        mListener = listener;
    }

    public void setOnTakePictureListener(SubMenuListener.OnTakePictureListener listener) {
        mTakePictureListener = listener;
    }

    public void setOnShowMessageBoxListener(SubMenuListener.OnShowMessageBoxListener listener) {
        mShowMessageBoxListener = listener;
    }

    private void initUI() {
        mMaskItems = MaskMenu.getMaskItems(mActivity);

        mHashTagRevision = CameraPreferences.readHashTagRevision(mActivity);

        if (mHashtagContainer == null) {
            mHashtagContainer = (SubMenuContainer) mActivity.findViewById(com.bratevik.sticker.beauty.R.id.hashtag_container);
            mHashtagContainer.setImageMenuLayout(com.bratevik.sticker.beauty.R.layout.image_menu_mask);
            mHashtagContainer.setOnSubMenuChangedListener(this);
        }

        if (mMaskContainer == null) {
            mMaskContainer = (SubMenuContainer) mActivity.findViewById(com.bratevik.sticker.beauty.R.id.mask_container);
            mMaskContainer.setImageMenuLayout(com.bratevik.sticker.beauty.R.layout.image_menu_mask);
            mMaskContainer.setOnSubMenuChangedListener(this);

            // Mask items are built here once; hashtag items stay unbuilt until initialize runs.
            mMaskContainer.buildItems(mMaskItems);

            mNewMasks = CameraPreferences.readNewMasks(mActivity);
            // When buildNewItems reports zero for the stored ids, the stored list is cleared so it
            // is not read again on the next start, and the badge stays hidden.
            if (mNewMasks != null && !mNewMasks.isEmpty()) {
                int count = mMaskContainer.buildNewItems(mNewMasks);
                if (count > 0) {
                    showButtonNewIndicator(true);
                } else {
                    CameraPreferences.writeNewMasks(mActivity, null);
                    mNewMasks = null;
                }
            } else {
                // An empty stored list becomes null, since null is the only "nothing new" state
                // the rest of the class checks.
                mNewMasks = null;
            }
        }

        mMaskButton = (ImageView) mActivity.findViewById(androidx.activity.R.id.tag_accessibility_heading);

        mMaskNoneButton = mRootView.findViewById(androidx.activity.R.id.tag_accessibility_pane_title);
        mMaskNoneButton.setOnClickListener(mOnClickListener);

        if (mHashtagTab == null) {
            mHashtagTab = mRootView.findViewById(com.android.camera2.R.id.tab_hashtag);
            mHashtagTab.setOnClickListener(mOnClickListener);
        }

        if (mMaskTab == null) {
            mMaskTab = mRootView.findViewById(com.android.camera2.R.id.tab_mask);
            mMaskTab.setOnClickListener(mOnClickListener);
        }

        mHashtagAddButton = mRootView.findViewById(R.id.search_button);
        mHashtagAddButton.setOnClickListener(mOnClickListener);

        final View hashtagNewIndicator = mRootView.findViewById(com.android.camera2.R.id.hashtag_setting_new_indicator);
        // The settings badge shows while its countdown is above zero; the add-button click lowers
        // that countdown.
        if (hashtagNewIndicator != null) {
            final int count = AppSettings.readHashtagSettingNewIndicatorCountDown(mActivity);
            if (count > 0) {
                hashtagNewIndicator.setVisibility(View.VISIBLE);
            }
        }

        setShowMenuTrigger(mRootView.findViewById(androidx.activity.R.id.tag_accessibility_heading), getSubMenuLayout().findViewById(R.id.title_template));
    }

    /**
     * Rebuilds the hashtag tab on the first call or after a revision change, then restores the
     * selection from the stored mask id.
     */
    public void initialize() {
        long revision = CameraPreferences.readHashTagRevision(mActivity);

        boolean needToUpdate = (revision != mHashTagRevision);
        boolean firstTime = (mHashtagItems == null);

        if (firstTime || needToUpdate) {
            mHashTagRevision = revision;

            mHashtagItems = MaskMenu.getHashtagItem(mActivity, CameraPreferences.readHashTagList(mActivity));
            mHashtagContainer.buildItems(mHashtagItems);

            // Icons are refreshed only while the submenu is visible.
            if (isVisible()) {
                mHashtagContainer.updateMenuIcons();
            }

            mNewHashTags = CameraPreferences.readNewHashtags(mActivity);
            if (mNewHashTags != null && !mNewHashTags.isEmpty()) {
                int count = mHashtagContainer.buildNewItems(mNewHashTags);
                if (count > 0) {
                    showButtonNewIndicator(true);
                } else {
                    // Unlike the mask case in initUI, a stale hashtag list also hides the shared
                    // badge, unless new masks still keep it on.
                    CameraPreferences.writeNewHashtags(mActivity, null);
                    showButtonNewIndicator(mNewMasks != null);
                    mNewHashTags = null;
                }
            } else {
                mNewHashTags = null;
            }
        }

        // The stored id decides both the selection and the tab. A negative id matches none of the
        // branches, so nothing is selected and the mask tab is used.
        int currentMaskId = CameraPreferences.readMaskId(mActivity);
        int selectedTab = com.android.camera2.R.id.tab_mask;
        if (currentMaskId == 0) {
            selectMaskNone();
        } else if (isMaskId(currentMaskId)) {
            ImageMenuItem item = getItemById(mMaskItems, currentMaskId);
            ImageMenuView menuView = mMaskContainer.selectItem(item);
            // selectItem returns null when the stored id has no matching item, for example a
            // hashtag that has since been removed, and the selection then falls back to none.
            if (menuView != null) {
                scrollTo(mMaskContainer, menuView);
            } else {
                selectMaskNone();
            }
        } else if (isHashtagId(currentMaskId)) {
            selectedTab = com.android.camera2.R.id.tab_hashtag;
            ImageMenuItem item = getItemById(mHashtagItems, currentMaskId);
            ImageMenuView menuView = mHashtagContainer.selectItem(item);
            if (menuView != null) {
                scrollTo(mHashtagContainer, menuView);
            } else {
                selectMaskNone();
            }
        }

        // The tab is forced only on the first build, so a later revision refresh keeps whichever
        // tab the user left open.
        if (firstTime) {
            updateTabButtons(selectedTab);
        }
    }

    /**
     * Returns "[blank]" unless the current item is a hashtag item with non-empty text.
     */
    public String getHashtagLabel() {
        String label = "[blank]";
        if (mCurrentItem != null && mCurrentItem instanceof MaskMenu.HashTagItem) {
            MaskMenu.HashTagItem item = (MaskMenu.HashTagItem) mCurrentItem;
            if (item != null) {
                label = item.getText(mActivity);
                if (label == null || label.isEmpty()) {
                    label = "[blank]";
                }
            }
        }

        return label;
    }

    private void selectMaskNone() {
        // Passes a null view with byUser false. Id 0 short-circuits the take-picture check before
        // the view is read, and the new-item bookkeeping is skipped.
        onMenuChanged(null, MaskMenu.getMaskNoneItem(), false);
    }

    /**
     * Cheap check that calls initialize only when the hashtag tab was never built or the stored
     * revision has moved on.
     */
    public void updateIfNeeded() {
        long revision = CameraPreferences.readHashTagRevision(mActivity);
        if (mHashtagItems == null || revision != mHashTagRevision) {
            initialize();
        }
    }

    public boolean isMaskOn() {
        return mCurrentMaskId != 0;
    }

    public int getMaskId() {
        return mCurrentMaskId;
    }

    /**
     * Any id other than tab_mask selects the hashtag tab, and the add button is visible only on
     * that tab.
     */
    public void updateTabButtons(int id) {
        if (id == com.android.camera2.R.id.tab_mask) {
            mMaskTab.setSelected(true);
            mHashtagTab.setSelected(false);

            mMaskContainer.setVisibility(View.VISIBLE);
            mHashtagContainer.setVisibility(View.INVISIBLE);
            mHashtagAddButton.setVisibility(View.GONE);
        } else {
            mMaskTab.setSelected(false);
            mHashtagTab.setSelected(true);

            mMaskContainer.setVisibility(View.INVISIBLE);
            mHashtagContainer.setVisibility(View.VISIBLE);
            mHashtagAddButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showSubMenu(boolean visible) {
        super.showSubMenu(visible);

        // A visible add button means the hashtag tab is showing, so the hint is offered only when
        // the submenu opens on that tab.
        if (visible && (mHashtagAddButton != null && mHashtagAddButton.getVisibility() == View.VISIBLE)) {
            showMessageBoxIfNeeded();
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
            case R.id.search_button:
                if (mShowMessageBoxListener != null) {
                    mShowMessageBoxListener.hideMessageBox();
                }

                Intent intent = new Intent(mActivity, HashTagListActivity.class);
                // NEW_TASK is set on the intent before it is started from the activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);

                View newIndicator = mRootView.findViewById(com.android.camera2.R.id.hashtag_setting_new_indicator);
                if (newIndicator != null && newIndicator.getVisibility() == View.VISIBLE) {
                    // Each visit to the list while the badge is visible lowers the countdown. At 1
                    // it writes 0, so initUI hides the badge on the next start; at 0 it would
                    // reach -1 and nothing is written.
                    int count = AppSettings.readHashtagSettingNewIndicatorCountDown(mActivity);
                    count--;
                    if (count >= 0) {
                        AppSettings.writeHashtagSettingNewIndicatorCountDown(mActivity, count);
                    }
                }
                break;

            case androidx.activity.R.id.tag_accessibility_pane_title:
                // Unlike selectMaskNone, this counts as a user choice, so the listener receives
                // byUser true.
                onMenuChanged(null, MaskMenu.getMaskNoneItem(), true);
                break;

            case com.android.camera2.R.id.tab_hashtag:
                updateTabButtons(id);
                showMessageBoxIfNeeded();
                break;
            case com.android.camera2.R.id.tab_mask:
                updateTabButtons(id);
                break;
            default:
                break;
            }
        }
    };

    /**
     * The hint appears only while the settings badge is visible and its own countdown allows it.
     * Each time it is shown, that countdown drops by one. The submenu's height is passed as the
     * message's bottom margin.
     */
    private void showMessageBoxIfNeeded() {
        View newIndicator = mRootView.findViewById(com.android.camera2.R.id.hashtag_setting_new_indicator);
        if (newIndicator != null && newIndicator.getVisibility() == View.VISIBLE) {
            // Same pattern as the settings badge: a stored 2 becomes 1 and the box shows, while a
            // stored 0 becomes -1, nothing is written and nothing shows.
            int count = AppSettings.readShowHashtagMessageCountDown(mActivity);
            count--;
            if (count >= 0) {
                AppSettings.writeShowHashtagMessageCountDown(mActivity, count);

                if (mShowMessageBoxListener != null) {
                    View subMenu = getSubMenuLayout();
                    if (subMenu != null) {
                        mShowMessageBoxListener.showMessageBox(com.android.camera2.R.string.message_box_add_hashtag,
                                subMenu.getHeight());
                    }
                }
            }
        }
    }

    @Override
    protected View getSubMenuLayout() {
        return mRootView.findViewById(com.bratevik.sticker.beauty.R.id.submenu_mask);
    }

    @Override
    public void onMenuChanged(ImageMenuView imageView, ImageMenuItem item, boolean byUser) {
        if (item == null) {
            return;
        }

        // A second user tap on an already-selected item means "take the picture" and leaves the
        // mask unchanged.
        if (item.mId != 0 && imageView.isSelected() && byUser) {
            if (mTakePictureListener != null) {
                mTakePictureListener.onTakePicture();
            }
            return;
        }

        mMaskNoneButton.setSelected(item.mId == 0);

        if (item.mId == 0) {
            mHashtagContainer.unselectAll();
            mMaskContainer.unselectAll();
        }

        // The id range decides which container is cleared, so only one tab can hold a selection.
        if (item.mId < MaskMenu.HASHTAG_START_INDEX) {
            mHashtagContainer.unselectAll();
        } else {
            mMaskContainer.unselectAll();
        }

        // Every item reaching this point, hashtags included, must be a MaskMenu.MaskItem or the
        // cast throws ClassCastException.
        MaskMenu.MaskItem maskItem = (MaskMenu.MaskItem) item;

        mPreviewController.changeMask(maskItem);

        // Saving the id lets initialize restore this choice later.
        CameraPreferences.writeMaskId(mActivity, item.mId);

        if (maskItem.mId == 0) {
            mMaskButton.setImageResource(com.android.camera2.R.drawable.ic_mask_default);
        } else {
            mMaskButton.setImageResource(com.android.camera2.R.drawable.ic_mask_on);
        }

        mCurrentMaskId = item.mId;
        mCurrentItem = item;

        if (mListener != null) {
            // The listener gets the frame and mask resource ids along with the id, so it does not
            // need to look the item up.
            mListener.onMaskChanged(maskItem.mId, maskItem.mFrameResId, maskItem.mMaskResId, byUser);
        }

        // Unseen-item bookkeeping runs only for user taps on a view flagged as new; restores from
        // initialize never clear a new mark.
        if (byUser) {
            if (imageView != null && imageView.isNewItem()) {
                imageView.setNewItemVisible(false);

                // The id range decides which list loses the id, and the shortened list is saved at
                // once so the mark stays gone after a restart.
                if (mNewHashTags != null && isHashtagId(mCurrentMaskId)) {
                    mNewHashTags.remove(Integer.valueOf(mCurrentMaskId));
                    CameraPreferences.writeNewHashtags(mActivity, mNewHashTags);

                    // Once the last new entry of a list is seen, the list is dropped to null and the
                    // shared button badge is hidden unless the other list still has new entries.
                    // Later taps then skip this bookkeeping.
                    if (mNewHashTags.isEmpty()) {
                        showButtonNewIndicator(mNewMasks != null);
                        mNewHashTags = null;
                    }
                } else if (mNewMasks != null && isMaskId(mCurrentMaskId)) {
                    mNewMasks.remove(Integer.valueOf(mCurrentMaskId));
                    CameraPreferences.writeNewMasks(mActivity, mNewMasks);

                    // Same rule as for hashtags: the last unseen mask empties the list, and the
                    // badge then depends only on the hashtag list.
                    if (mNewMasks.isEmpty()) {
                        showButtonNewIndicator(mNewHashTags != null);
                        mNewMasks = null;
                    }
                }

            }
        }
    }

    @Override
    protected void onUpdateMenuIcons() {
        // Null checks cover calls that arrive before the containers have been looked up.
        if (mMaskContainer != null) {
            mMaskContainer.updateMenuIcons();
        }

        if (mHashtagContainer != null) {
            mHashtagContainer.updateMenuIcons();
        }
    }

    @Override
    public void onUpdateMenu(ImageMenuView view) {
    }

    @Override
    public void onFaceDetected(J_FaceDetectorInfo faceInfo) {
        // Null face info is ignored, so the preview keeps its last value.
        if (faceInfo == null) {
            return;
        }

        mPreviewController.setFaceInfo(faceInfo);
    }

    private void showButtonNewIndicator(boolean visible) {
        // One badge on the mask button serves both tabs; callers decide visibility from both
        // lists.
        mRootView.findViewById(com.bratevik.sticker.beauty.R.id.new_mask_button_indicator).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private boolean isMaskId(int id) {
        // Excludes 0 and negative ids, so "none" never counts as a mask.
        return id > 0 && id < MaskMenu.HASHTAG_START_INDEX;
    }

    public boolean isHashtagId(int id) {
        // Has no upper bound: every id from HASHTAG_START_INDEX upward is a hashtag.
        return id >= MaskMenu.HASHTAG_START_INDEX;
    }

    @Override
    public boolean onFling(View view, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Returning false leaves the fling unconsumed.
        return false;
    }
}
