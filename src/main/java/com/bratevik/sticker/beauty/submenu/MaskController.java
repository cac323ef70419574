/*
 * Drives the mask submenu of a camera screen: it fills the item list for whichever tab is
 * selected, applies the chosen item to a GL renderer, and passes camera preview frames to a face
 * detector whose results return to that renderer. The applied id lives in mMaskId and is persisted
 * through CameraPreferences; 0 means no mask, ids from 1 up to below MaskMenu.HASHTAG_START_INDEX
 * are masks, and ids at or above it are hashtags. onInit reads the stored id and picks the
 * starting tab, onPreviewStarted reapplies that id, and item taps reach changeMask through
 * onItemSelected. setFilterRenderer must be called before any mask change or face result, because
 * changeMask and onFaceDetected use the renderer without a null check. "New" markers come from
 * stored id lists and are removed as their items are selected.
 */
package com.bratevik.sticker.beauty.submenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratevik.sticker.beauty.CameraPreferences;
import com.bratevik.sticker.beauty.HashTagListActivity;
import com.bratevik.sticker.beauty.ui.R;
import com.bratevik.sticker.beauty.ui.SubMenuController;
import com.renlarex.engine.FaceDetector;
import com.renlarex.engine.PreviewCallbackProcessor;
import com.renlarex.jdk.datastruct.J_FaceDetectorInfo;
import com.drarerix.jimage.gl.GLFilterRenderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MaskController extends SubMenuController implements FaceDetector.Callback {
    private static final String TAG = "MaskController";

    /**
     * Receives mask bitmaps and face info; it is only assigned through setFilterRenderer.
     */
    private GLFilterRenderer mFilterRenderer;

    /**
     * Items currently shown for the active tab; onItemSelected indexes into it by position and
     * casts each entry to MaskMenu.MaskItem.
     */
    protected List<ImageMenuItem> mItems;

    /**
     * Created in the constructor with this controller as its face callback; it is started while a
     * mask is applied and stopped when none is.
     */
    private PreviewCallbackProcessor mPreviewCallbackProcessor;

    /**
     * Id of the applied item, kept in sync by changeMask; 0 stands for no mask.
     */
    private int mMaskId;

    private View mHashtagTab;
    private View mMaskTab;
    private View mMaskNoneButton;
    private View mHashtagAddButton;

    private OnMaskControllerListener mOnMaskControllerListener;

    /**
     * Lets the host turn preview callbacks off and on; changeMask always sends false before it
     * sends true.
     */
    public interface OnMaskControllerListener {
        void startPreviewCallback(boolean start);
    }

    public void setOnMaskControllerListener(OnMaskControllerListener listener) {
        mOnMaskControllerListener = listener;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();

            if (id == R.id.btn_add_hashtag) {
                Intent intent = new Intent(mContext, HashTagListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else if (id == R.id.btn_mask_none) {
                // Set Mask None
                selectItem(-1, 0, false);
                MaskController.this.clearSelection();
            } else if (id == R.id.tab_mask) {
                // A tab tap only rebuilds the list when that tab is not already selected, so
                // repeated taps do not reload the items.
                if (!mMaskTab.isSelected()) {
                    updateTabButtons(id);
                    updateItems();
                }
            } else if (id == R.id.tab_hashtag) {
                if (!mHashtagTab.isSelected()) {
                    updateTabButtons(id);
                    updateItems();
                }
            }
        }
    };

    private ImageView mMaskButton;
    private ImageView mNewIndicator;

    public MaskController(Context context, ViewGroup maskTabLayoutRoot, int maskTabLayoutId, ImageView maskButton, ImageView newIndicator) {
        super(context, maskTabLayoutRoot, maskTabLayoutId, maskButton);

        mPreviewCallbackProcessor = new PreviewCallbackProcessor(context);
        mPreviewCallbackProcessor.setFaceDetectorCallback(this);

        inflateTapLayout(R.layout.submenu_tap_mask);

        mMaskButton = maskButton;
        mNewIndicator = newIndicator;

        mMaskNoneButton = findViewById(R.id.btn_mask_none);
        mMaskNoneButton.setOnClickListener(mOnClickListener);

        // Both tab fields are still null while the constructor runs, so these lookups and listener
        // bindings happen here.
        if (mHashtagTab == null) {
            mHashtagTab = findViewById(R.id.tab_hashtag);
            mHashtagTab.setOnClickListener(mOnClickListener);
        }

        if (mMaskTab == null) {
            mMaskTab = findViewById(R.id.tab_mask);
            mMaskTab.setOnClickListener(mOnClickListener);
        }

        mHashtagAddButton = findViewById(R.id.btn_add_hashtag);
        mHashtagAddButton.setOnClickListener(mOnClickListener);
    }

    public void setFilterRenderer(GLFilterRenderer renderer) {
        this.mFilterRenderer = renderer;
    }

    /**
     * The list source follows the selected tab; hashtag items are built from the stored hashtag
     * list. After the rebuild, a nonzero mMaskId is looked up by id, so the applied item stays
     * highlighted in whichever list now contains it.
     */
    private void updateItems() {
        if (mHashtagTab.isSelected()) {
            mItems = Arrays.asList(MaskMenu.getHashtagItem(mContext, CameraPreferences.readHashTagList(mContext)));
        } else {
            mItems = Arrays.asList(MaskMenu.getMaskItems(mContext));
        }
        if (mItems != null) {
            setLayoutItems(mItems);
            if (mMaskId != 0) {
                selectLayoutItem(getItemPositionById(mItems, mMaskId));
            }
        }
    }

    /**
     * Resolves mMaskId to an item by its range: mask ids come from the mask menu, and hashtag ids
     * are matched against the stored hashtag list. If no match is found, for example a stored
     * hashtag id whose hashtag has since been removed, the none item is applied instead, which
     * clears the mask.
     */
    public void onPreviewStarted() {
        ImageMenuItem item = null;

        if (isMaskId(mMaskId)) {
            item = getItemById(MaskMenu.getMaskItems(mContext), mMaskId);
        } else if (isHashtagId(mMaskId)) {
            List<HashTagManager.HashTag> hashtagList = CameraPreferences.readHashTagList(mContext);
            for (HashTagManager.HashTag hashTag : hashtagList) {
                if (hashTag != null && hashTag.mId == mMaskId) {
                    item = new MaskMenu.HashTagItem(hashTag);
                    break;
                }
            }
        }
        if (item == null) {
            item = MaskMenu.getMaskNoneItem();
        }
        if (item instanceof MaskMenu.MaskItem) {
            changeMask((MaskMenu.MaskItem) item);
        }
    }

    public void onPreviewStopped() {
        // Stops face detection with the preview; the applied mask id is kept, so onPreviewStarted
        // can apply it again.
        if (mPreviewCallbackProcessor != null) {
            mPreviewCallbackProcessor.stop();
        }
    }

    /**
     * The detector needs the frame size, the display rotation and a horizontal flip for
     * front-camera frames to map faces onto the preview.
     */
    public void setPreviewInfo(int previewWidth, int previewHeight, int displayOrientation, boolean isFrontCamera) {
        if (mPreviewCallbackProcessor != null) {
            mPreviewCallbackProcessor.setPreviewSize(previewWidth, previewHeight);
            mPreviewCallbackProcessor.setDisplayOrientation(displayOrientation);
            mPreviewCallbackProcessor.setFlipHorizontal(isFrontCamera);
        }
    }

    public void setDeviceOrientation(int orientation) {
        if (mPreviewCallbackProcessor != null) {
            mPreviewCallbackProcessor.setOrientation(orientation);
        }
    }

    /**
     * The tab choice is made only when neither tab is selected, which is the first init; after
     * that the user's tab is kept. A stored hashtag id opens the hashtag tab, and any other id, 0
     * included, opens the mask tab.
     */
    @Override
    protected void onInit() {
        mMaskId = CameraPreferences.readMaskId(mContext);

        if (!mMaskTab.isSelected() && !mHashtagTab.isSelected()) {
            if (isHashtagId(mMaskId)) {
                updateTabButtons(R.id.tab_hashtag);
                mItems = Arrays.asList(MaskMenu.getHashtagItem(mContext, CameraPreferences.readHashTagList(mContext)));
            } else {
                updateTabButtons(R.id.tab_mask);
                mItems = Arrays.asList(MaskMenu.getMaskItems(mContext));
            }
        }

        updateNewItems();
    }

    // new mask items
    private void updateNewItems() {
        // Mask and hashtag ids are merged into one list for setNewItems. Two new masks and one new
        // hashtag give a three-id list, and the indicator is shown. When both lists are empty or
        // missing, nothing changes.
        List<Integer> newMaskList = CameraPreferences.readNewMasks(mContext);
        List<Integer> newHashtagList = CameraPreferences.readNewHashtags(mContext);
        boolean isUpdate = (newMaskList != null && !newMaskList.isEmpty()) || (newHashtagList != null && !newHashtagList.isEmpty());

        if (isUpdate) {
            ArrayList<Integer> newImageItemList = new ArrayList<>();
            if (newMaskList != null && !newMaskList.isEmpty()) {
                newImageItemList.addAll(newMaskList);
            }
            if (newHashtagList != null && !newHashtagList.isEmpty()) {
                newImageItemList.addAll(newHashtagList);
            }
            if (newImageItemList != null && !newImageItemList.isEmpty()) {
                setNewItems(newImageItemList);
                if (mNewIndicator != null) {
                    mNewIndicator.setImageResource(R.drawable.ic_new_indicator);
                    mNewIndicator.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onUpdateLayoutItems() {
        updateItems();
    }

    /**
     * Tapping the item that is already selected asks the listener to capture instead of changing
     * the mask.
     */
    @Override
    public void onItemSelected(int position, int id, boolean lastSelected, boolean newItem) {
        if (lastSelected) {
            if (mListener != null) {
                mListener.onCapture();
            }
        } else {
            MaskMenu.MaskItem item;
            // A position outside the list, such as the -1 sent by the none button, falls back to
            // the none item, whose id 0 clears the mask.
            if (position >= 0 && position < mItems.size()) {
                item = (MaskMenu.MaskItem) mItems.get(position);
            } else {
                item = MaskMenu.getMaskNoneItem();
            }

            changeMask(item);
            // The id given by the menu is stored, not item.mId; the two are the same only when the
            // menu passes the item's own id.
            CameraPreferences.writeMaskId(mContext, id);

            // The id is removed from the stored new-list of its own kind and that list is written
            // back.
            if (newItem) {// 更新New提示列表
                if (isMaskId(id)) {
                    ArrayList<Integer> new_mask_item_id_list = CameraPreferences.readNewMasks(mContext);
                    if (new_mask_item_id_list != null) {
                        new_mask_item_id_list.remove(Integer.valueOf(id));
                        CameraPreferences.writeNewMasks(mContext, new_mask_item_id_list);
                    }
                } else if (isHashtagId(id)) {
                    ArrayList<Integer> new_hashtag_item_id_list = CameraPreferences.readNewHashtags(mContext);
                    if (new_hashtag_item_id_list != null) {
                        new_hashtag_item_id_list.remove(Integer.valueOf(id));
                        CameraPreferences.writeNewHashtags(mContext, new_hashtag_item_id_list);

                        // The indicator is hidden once no new hashtags remain, unless new masks
                        // are still listed.
                        ArrayList<Integer> new_mask_item_id_list = CameraPreferences.readNewMasks(mContext);
                        // The indicator is hidden only when the hashtag list and the freshly read
                        // mask list are both empty.
                        if (mNewIndicator != null && (new_hashtag_item_id_list == null || new_hashtag_item_id_list.isEmpty())
                                && (new_mask_item_id_list == null || new_mask_item_id_list.isEmpty())) {
                            mNewIndicator.setVisibility(View.GONE);
                        }
                    }
                }
                // When removeNewItem returns true, the indicator is hidden whatever the stored
                // lists hold.
                if (removeNewItem(id)) {
                    if (mNewIndicator != null) {
                        mNewIndicator.setVisibility(View.GONE);
                    }
                }
            }

        }
    }

    /**
     * Id 0 clears the renderer mask, stops detection and shows the default button icon. Any other
     * id loads the item's bitmap and passes its animation grid (rows, columns, frame count) and
     * eye positions, which the item computes from the bitmap's width and height, then starts
     * detection.
     */
    private void changeMask(MaskMenu.MaskItem item) {
        mMaskId = item.mId;

        if (mMaskId == 0) {
            mFilterRenderer.clearMask();
            if (mPreviewCallbackProcessor != null) {
                mPreviewCallbackProcessor.stop();
            }
            mMaskButton.setImageResource(R.drawable.ic_mask_default);
        } else {
            Bitmap maskBitmap = item.getBitmap(mContext);
            mFilterRenderer.changeMask(maskBitmap, item.mMaskAniRow, item.mMaskAniCol, item.mMaskAniCount,
                    item.getLeftEyeX(maskBitmap.getWidth()),
                    item.getRightEyeX(maskBitmap.getWidth()),
                    item.getEyeY(maskBitmap.getHeight()));
            if (mPreviewCallbackProcessor != null) {
                mPreviewCallbackProcessor.start();
            }
            mMaskButton.setImageResource(R.drawable.ic_mask_on);
        }

        // Sending false before true restarts preview callbacks even when one mask replaces
        // another; with no mask they stay off.
        if (mOnMaskControllerListener != null) {
            mOnMaskControllerListener.startPreviewCallback(false);
            if (mMaskId != 0) {
                mOnMaskControllerListener.startPreviewCallback(true);
            }
        }
    }

    /**
     * Orientation is set before each frame, so every frame is processed with the current device
     * rotation.
     */
    public void onPreviewFrame(byte[] data, int orientation) {
        if (mPreviewCallbackProcessor != null) {
            mPreviewCallbackProcessor.setOrientation(orientation);
            mPreviewCallbackProcessor.onPreviewFrame(data);
        }
    }

    @Override
    public void onFaceDetected(J_FaceDetectorInfo info) {
        // A null result is ignored, and the renderer keeps the face info it last received.
        if (info == null) {
            return;
        }

        mFilterRenderer.setFaceInfo(info);
    }

    /**
     * The add-hashtag button is shown only on the hashtag tab; any other id changes nothing.
     */
    private void updateTabButtons(int id) {
        if (id == R.id.tab_mask) {
            mMaskTab.setSelected(true);
            mHashtagTab.setSelected(false);
            mHashtagAddButton.setVisibility(View.GONE);
        } else if (id == R.id.tab_hashtag) {
            mMaskTab.setSelected(false);
            mHashtagTab.setSelected(true);

            mHashtagAddButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Zero and negative ids fall outside the mask range, so 0 (no mask) counts as neither a mask
     * nor a hashtag.
     */
    private boolean isMaskId(int id) {
        return id > 0 && id < MaskMenu.HASHTAG_START_INDEX;
    }

    /**
     * Any id at or above the start index counts as a hashtag; there is no upper bound.
     */
    public boolean isHashtagId(int id) {
        return id >= MaskMenu.HASHTAG_START_INDEX;
    }
}
