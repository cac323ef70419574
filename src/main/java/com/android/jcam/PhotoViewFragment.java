/*
 * Shows a captured or picked photo full screen and lets the user save it to the gallery, delete
 * the saved copy, share it, add a frame grid or logo, or open a filter editor. newInstance packs
 * the arguments and an optional pre-scaled bitmap, and onCreate reads the arguments back.
 * onCreateView wires the views and sub-menu controllers, then shows the given bitmap or starts a
 * LoadBitmapTask whose result flows through doneLoadBitmap, updateScreenBitmap, drawOverlay and
 * setPhotoImage. mScreenBitmap is the shared image: the fragment owns it, draws overlays into it,
 * shares it and recycles it when replaced or destroyed. The save/delete button state
 * (mIsSaveButton) changes through initSaveButton and setSaveUri, and every exit ends in done(),
 * which reports to the host OnFragmentListener.
 */
package com.android.jcam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.camera.CameraActivity;
import com.android.camera.Storage;
import com.android.camera.exif.ExifInterface;
import com.android.camera2.R;
import com.android.gallery3d.common.BitmapUtils;
import com.android.gallery3d.filtershow.FilterShowActivity;
import com.android.jcam.ads.BannerFragment;
import com.android.jcam.submenu.FilterController;
import com.android.jcam.submenu.LogoController;
import com.android.jcam.submenu.ScreenLayoutController;
import com.android.jcam.submenu.SnsController;
import com.android.jcam.submenu.SubMenuListener;
import com.bratevik.sticker.beauty.OnFragmentListener;
import com.bratevik.sticker.beauty.ui.MultiToggleButton;
import com.bratevik.sticker.beauty.ui.RotateFrameLayout;
import com.bratevik.sticker.beauty.ui.RotateImageView;
import com.drarerix.jimage.gl.GLFilterType;
import com.drarerix.utils.DisplayUtil;

import java.io.File;
import java.io.IOException;

/**
 * The host activity must implement OnFragmentListener; onAttach throws a RuntimeException
 * otherwise, and all saving and closing is delegated to it.
 */
public class PhotoViewFragment extends Fragment {

    public static final String TAG = "PhotoViewFragment";

    private OnFragmentListener mListener;
    /**
     * One fixed file name, so each share of an unsaved image overwrites the same cache file.
     */
    private static final String sTempShareFilename = "share-temp.jpg";
    /**
     * Edit modes choose the extra control initPhotoFrame shows: EDIT_MODE_FILTER reveals a button
     * that opens the filter editor, EDIT_MODE_MULTIFRAME reveals the frame toggle, and
     * EDIT_MODE_NONE adds neither.
     */
    public static final int EDIT_MODE_NONE = 0;
    public static final int EDIT_MODE_MULTIFRAME = 1;
    public static final int EDIT_MODE_FILTER = 2;
    public static final String VIEW_ACTION = "com.android.jcam.action.VIEW";

    public static final String KEY_GALLERY_MODE = "galleryMode";
    public static final String KEY_AUTO_SAVE = "autoSaveMode";
    public static final String KEY_SOURCE_URI = "sourceUri";
    /**
     * Measured in dp and turned into pixels in initPhotoFrame; it is the space kept free below the
     * photo frame.
     */
    final static int MIN_BOTTOM_SIZE = 110;

    private Activity mActivity;
    private RotateFrameLayout mPhotoContainer;
    private RotateImageView mPhotoView;
    private View mPhotoFrame;
    private View mPhotoLogo;
    private ImageView mSaveDeleteButton;
    private View mRootView;
    private TranslateAnimation mPhotoTranslateAnim;
    /**
     * Distance the cached mPhotoTranslateAnim was built for; startPhotoTranslateAnim rebuilds the
     * animation only when this differs.
     */
    private int mPhotoTranslateDistance;
    private View mCloseButton;
    private LogoController mLogoController;
    private FilterController mFilterController;
    private SnsController mSnsController;
    private GestureDetector mDetector;
    private int mDeviceOrientation;
    public static final String KEY_CAPTURE_COL_COUNT = "colCount";
    public static final String KEY_CAPTURE_ROW_COUNT = "rowCount";
    public static final String KEY_CLEAR_DEBUG_INFO_BACKGROUND = "debugInfoBackground";
    public static final String KEY_EDIT_MODE = "editMode";
    public static final int REQ_CODE_GALLERY_PICK = 1100;
    /**
     * Selection indices of the frame toggle button: index 0 draws no frame, index 2 draws black,
     * and any other index draws white.
     */
    private final int PHOTO_FRAME_NONE = 0;
    private final int PHOTO_FRAME_WHITE = 1;
    private final int PHOTO_FRAME_BLACK = 2;
    /**
     * Set by newInstance directly on the instance rather than in the Bundle, so after the fragment
     * is recreated it is null and the image is decoded again from mSourceUri.
     */
    private Bitmap mScreenBitmap = null;
    private RectF mOriginalBounds = null;
    /**
     * Rotation in degrees read from the source metadata by the last load; it is passed to the
     * host's saveToGallery.
     */
    private int mOriginalRotation = 0;
    private Uri mSourceUri = null;
    /**
     * Null until the host reports a finished save through setSaveUri; the delete button and the
     * share path both depend on it.
     */
    private Uri mSaveUri = null;
    private Uri mShareUri = null;
    /**
     * True while the image counts as unsaved: the button saves, leaving asks for confirmation, and
     * sharing writes a temp file. False means the button deletes the saved copy.
     */
    private boolean mIsSaveButton = false;
    private boolean mIsAutoSave = false;
    private boolean mIsGalleryMode = false;
    private int mEditMode = EDIT_MODE_NONE;
    /**
     * Grid size handed to ScreenLayoutController.drawFrames; both default to 1 when the arguments
     * leave them out.
     */
    private int mRow = 1;
    private int mCol = 1;
    /**
     * At most one load is tracked; starting another cancels this one so only the latest result is
     * shown.
     */
    private LoadBitmapTask mLoadBitmapTask = null;
    /**
     * Read by mPhotoLogoUpdate, because a posted runnable can still run after the fragment has
     * detached.
     */
    private boolean mIsAttached;

    public PhotoViewFragment() {
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        super.onAttach(context);
        if (context instanceof OnFragmentListener) {
            mListener = (OnFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        mIsAttached = true;
    }

    /**
     * mIsAttached is cleared and any pending logo layout update is removed, so no posted work
     * touches resources after detach.
     */
    @Override
    public void onDetach() {
        Log.d(TAG, "onDetach");
        mIsAttached = false;
        mListener = null;
        if (mPhotoLogo != null) {
            mPhotoLogo.removeCallbacks(mPhotoLogoUpdate);
        }
        super.onDetach();
    }

    /**
     * The bitmap's side length is limited to the longer screen side; for example, on a 1080x1920
     * display the limit is 1920.
     */
    public static PhotoViewFragment newInstance(Activity activity, Uri sourceUri, Bitmap bitmap,
                                                boolean autoSaveMode, int editMode, int colCount, int rowCount) {
        PhotoViewFragment f = new PhotoViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_SOURCE_URI, sourceUri);
        args.putBoolean(KEY_AUTO_SAVE, autoSaveMode);
        args.putInt(KEY_EDIT_MODE, editMode);
        args.putInt(KEY_CAPTURE_COL_COUNT, colCount);
        args.putInt(KEY_CAPTURE_ROW_COUNT, rowCount);
        f.setArguments(args);
        // Save Bitmap
        if (bitmap != null) {
            Bitmap saveBitmap = BitmapUtils.resizeDownBySideLength(bitmap, getScreenImageSize(activity), false);
            // When no downscale is needed the same object comes back, so a mutable copy is made;
            // drawing the logo then never changes the caller's bitmap.
            if (saveBitmap == bitmap) {
                saveBitmap = bitmap.copy(bitmap.getConfig(), true);
            }
            LogoController.drawLogo(activity, saveBitmap);
            f.mScreenBitmap = saveBitmap;
        }
        return f;
    }

    /**
     * Called by the host when a save finishes: it hides the loader and turns the button into
     * delete for a real uri, or back into save for null.
     */
    public void setSaveUri(Uri saveUri) {
        mSaveUri = saveUri;
        showLoadingBar(false);
        initSaveButton(saveUri == null);
    }

    /**
     * The converted value is kept so onCreateView can apply it when the view does not exist yet.
     */
    public void setOrientation(int orientation) {
        mDeviceOrientation = DisplayUtil.getDeviceOrientation(orientation);
        if (mPhotoContainer != null) {
            mPhotoContainer.setOrientation(mDeviceOrientation);
        }
    }

    /**
     * Missing keys keep the field defaults. newInstance never puts KEY_GALLERY_MODE, so gallery
     * mode stays false unless the caller adds that key to the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mSourceUri = (Uri) args.getParcelable(KEY_SOURCE_URI);
            mIsAutoSave = args.getBoolean(KEY_AUTO_SAVE, mIsAutoSave);
            mIsGalleryMode = args.getBoolean(KEY_GALLERY_MODE, mIsGalleryMode);
            mEditMode = args.getInt(KEY_EDIT_MODE, mEditMode);
            mCol = args.getInt(KEY_CAPTURE_COL_COUNT, mCol);
            mRow = args.getInt(KEY_CAPTURE_ROW_COUNT, mRow);
        }
    }

    /**
     * initSaveButton runs before showLoadingBar because showLoadingBar shows or hides
     * mSaveDeleteButton. initLogoController runs before setPhotoImage so the logo layout update is
     * posted for the first image.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        mRootView = inflater.inflate(com.bratevik.sticker.beauty.R.layout.fragment_photo_view, container, false);
        mRootView.setOnTouchListener(mOnTouchListener);
        mPhotoContainer = (RotateFrameLayout) mRootView.findViewById(com.bratevik.sticker.beauty.R.id.photo_container);
        mPhotoView = (RotateImageView) mRootView.findViewById(com.bratevik.sticker.beauty.R.id.photoView);
        mPhotoFrame = mRootView.findViewById(com.bratevik.sticker.beauty.R.id.photoFrame);
        mPhotoFrame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mPhotoLogo = mRootView.findViewById(com.bratevik.sticker.beauty.R.id.photo_logo);
        // The close button is optional; tapping it goes through done(true), which asks to save an
        // unsaved image first.
        mCloseButton = mRootView.findViewById(com.facebook.test.R.id.select_dialog_listview);
        if (mCloseButton != null) {
            mCloseButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    done(true);
                }
            });
        }
        mDetector = new GestureDetector(mActivity, mGestureListener);

        // A restored state keeps the last button mode; otherwise auto-save starts with the delete
        // button, since the host saves on its own, and manual mode starts with save.
        if (savedInstanceState != null) {
            initSaveButton(savedInstanceState.getBoolean("isSaveButton", !mIsAutoSave));
        } else {
            initSaveButton(!mIsAutoSave);
        }
        initGalleryMode();
        initPhotoFrame();
        initLogoController();
        initSnsController();
        // In auto-save mode the loader stays up until setSaveUri delivers the saved uri.
        showLoadingBar(mIsAutoSave && (mSaveUri == null));
        // A bitmap prepared by newInstance is shown at once; without one the source uri is decoded
        // in the background, and with neither the view starts empty.
        if (mScreenBitmap != null) {
            mPhotoContainer.setOrientation(mDeviceOrientation);
            setPhotoImage(mScreenBitmap);
        } else if (mSourceUri != null) {
            startLoadBitmap(mSourceUri);
        }
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the button mode is kept across recreation; the bitmap and uris are not stored here.
        outState.putBoolean("isSaveButton", mIsSaveButton);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // The gallery banner sits in this layout without arguments, so it loads when asked.
        Fragment banner = getChildFragmentManager().findFragmentById(R.id.photo_view_banner);
        if (banner != null) {
            ((BannerFragment) banner).refreshAd();
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    /**
     * cancel(false) lets a running decode finish, but the task recycles its own result when
     * cancelled. The view lets go of the bitmap before it is recycled so it never draws a recycled
     * bitmap.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "destroy");
        if (mLoadBitmapTask != null) {
            mLoadBitmapTask.cancel(false);
            mLoadBitmapTask = null;
        }
        if (mPhotoView != null) {
            mPhotoView.setImageBitmap(null);
        }
        // Release Bitmap
        if (mScreenBitmap != null) {
            if (!mScreenBitmap.isRecycled()) {
                mScreenBitmap.recycle();
            }
            mScreenBitmap = null;
        }
        super.onDestroy();
    }

    private void initGalleryMode() {
        if (!mIsGalleryMode) {
            return;
        }
    }

    /**
     * The frame is set to its final offset at once, and the animation starts at -distance so it
     * appears to begin from its old place. For distance -120, translationY is -120 and the
     * animation runs from +120 to 0, so the photo slides up 120 px over 100 ms after a 300 ms
     * delay.
     */
    private void startPhotoTranslateAnim(int distance) {
        if (mPhotoFrame == null) {
            return;
        }
        // The animation object is reused while the distance stays the same, and made anew for
        // another distance.
        if ((mPhotoTranslateAnim != null) && (mPhotoTranslateAnim.hasStarted())) {
            mPhotoTranslateAnim.cancel();
        }
        if (mPhotoTranslateAnim == null || mPhotoTranslateDistance != distance) {
            mPhotoTranslateDistance = distance;
            mPhotoTranslateAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.ABSOLUTE, -distance, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        }
        mPhotoTranslateAnim.setDuration(100);
        mPhotoTranslateAnim.setStartOffset(300);
        mPhotoFrame.setTranslationY(distance);
        mPhotoFrame.startAnimation(mPhotoTranslateAnim);
    }

    /**
     * When the logo preference is off the logo view is hidden and mLogoController stays null.
     * drawOverlay then draws no logo and setPhotoImage posts no logo layout update.
     */
    private void initLogoController() {
        View logoContainer = mPhotoLogo;
        if (logoContainer == null) {
            return;
        }
        if (!AppSettings.getBoolean(mActivity, "app_pref_settings_logo_key")) {
            logoContainer.setVisibility(View.GONE);
            return;
        }
        mLogoController = new LogoController(mActivity, mRootView);
        mLogoController.initialize();
        if (mIsGalleryMode) {
            mLogoController.hideCloseButton();
        }
        mLogoController.setLogoChangedListener(new SubMenuListener.OnLogoChangedListener() {
            // Changing the logo reloads from the source, so the logo already drawn into
            // mScreenBitmap is replaced on a fresh decode, and the image counts as unsaved again.
            public void onLogoChanged(int resId) {
                startLoadBitmap(mSourceUri);
                initSaveButton(true);
                enableSave(true);
            }
        });
        mLogoController.setOnSubMenuListener(new SubMenuListener.OnSubMenuVisibilityChangedListener() {
            public void onSubMenuVisibilityChanged(View subMenu, boolean isVisible) {
                // The bottom of the visible image in root coordinates, plus the top bar when
                // shown, is compared with the sub-menu's top. For example, a sub-menu at y 900 and
                // an image bottom at 960 give -60, and the photo moves up 60 px; with no overlap
                // it stays put.
                if (isVisible) {
                    int bitmapBottom = getScreenBitmapBottom();
                    View topBar = mRootView.findViewById(com.bratevik.sticker.beauty.R.id.top_bar);
                    if (topBar.getVisibility() == View.VISIBLE) {
                        bitmapBottom += topBar.getHeight();
                    }
                    int excessHeight = ((int) subMenu.getY()) - bitmapBottom;
                    if (excessHeight < 0) {
                        startPhotoTranslateAnim(excessHeight);
                    }
                } else {
                    mPhotoFrame.setTranslationY(0.0f);
                }
            }
        });
    }


    /**
     * The image is fit-centered, so tb is the empty band above and below it. For a 1080x1600 view
     * and a 1440x1920 bitmap the scale is 0.75, the drawn height is 1440, tb is 80 and the bottom
     * is 1520. It returns 0 when no bitmap is held.
     */
    private int getScreenBitmapBottom() {
        if (mScreenBitmap == null) {
            return 0;
        }
        float scale = getScreenBitmapScale();
        int tb = (mPhotoView.getHeight() - ((int) (mScreenBitmap.getHeight() * scale))) / 2;
        return mPhotoView.getHeight() - tb;
    }

    private void initSnsController() {
        mSnsController = new SnsController(mActivity, mRootView);
        mSnsController.initialize();
        if (mIsGalleryMode) {
            mSnsController.hideCloseButton();
        }
        mSnsController.setOnShareIntentListener(new SubMenuListener.OnShareIntentListener() {
            // Sharing is refused while the button is hidden, which happens during a load or save.
            // An image that is already saved (button disabled or in delete mode) with a known uri
            // is shared directly. Otherwise mScreenBitmap is written to the temp file with the
            // source's EXIF, and an IOException, NullPointerException or IllegalArgumentException
            // along the way cancels the share.
            public boolean onReadyToShare() {
                if (mSaveDeleteButton.getVisibility() != View.VISIBLE) {
                    return false;
                }
                if ((!mSaveDeleteButton.isEnabled() || !mIsSaveButton) && (mSaveUri != null)) {
                    mShareUri = mSaveUri;
                    return true;
                }
                // getExternalCacheDir can return null when external storage is unavailable, so the
                // internal cache is used then.
                File tmpFile = new File(mActivity.getExternalCacheDir(), sTempShareFilename);
                if (mActivity.getExternalCacheDir() == null) {
                    tmpFile = new File(mActivity.getCacheDir(), sTempShareFilename);
                }
                if (tmpFile == null) {
                    Toast.makeText(mActivity, "can not store a image to share", Toast.LENGTH_SHORT);
                    return false;
                }
                ExifInterface exif = new ExifInterface();
                try {
                    exif.readExif(ImageUtil.getLocalFileFromUri(mActivity, mSourceUri).getAbsolutePath());
                    exif.writeExif(mScreenBitmap, tmpFile.getAbsolutePath());
                } catch (IOException | NullPointerException | IllegalArgumentException e) {
                    e.printStackTrace();
                    return false;
                }
                // The authority is the package name plus ".fileprovider"; the manifest's provider
                // entry must use that same string.
                mShareUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".fileprovider", tmpFile);
                return true;
            }

            public Uri getShareUri() {
                return mShareUri;
            }
        });
    }

    /**
     * When the screen is too short for a full-width 3:4 frame plus the bottom space, the frame is
     * sized from the height instead. For example, on 1080x1700 with 110 dp equal to 330 px, 1700 -
     * 1440 = 260 is below 330, so the frame becomes 1370 high and 1027 wide.
     */
    private void initPhotoFrame() {
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int minBottomSize = DisplayUtil.dpToPixel(MIN_BOTTOM_SIZE);
        if ((height - width * 4 / 3) < minBottomSize) {
            int photoFrameHeight = height - minBottomSize;
            ViewGroup.LayoutParams params = mPhotoFrame.getLayoutParams();
            params.height = photoFrameHeight;
            params.width = photoFrameHeight * 3 / 4;
            mPhotoFrame.setLayoutParams(params);
        }

        if (mEditMode == EDIT_MODE_FILTER) {
            View b = mRootView.findViewById(com.facebook.test.R.id.spinner1);
            b.setVisibility(View.VISIBLE);
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setClass(mActivity, FilterShowActivity.class);
                    // Read permission on the source uri is granted so the editor can open it.
                    intent.setDataAndType(mSourceUri, "image/*").setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // The editor receives whether this window is fullscreen so it can launch the
                    // same way.
                    boolean launchFullscreen = (mActivity.getWindow().getAttributes().flags &
                            WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
                    intent.putExtra("launch-fullscreen", launchFullscreen);
                    intent.putExtra("edit_filter_mode", true);
                    intent.putExtra("edit_filter_default_id", GLFilterType.ID_CREAM);
                    mActivity.startActivityForResult(intent, 0);
                }
            });

        } else if (mEditMode == EDIT_MODE_MULTIFRAME) {
            MultiToggleButton b = (MultiToggleButton) mRootView.findViewById(androidx.media.R.id.tag_transition_group);
            b.setVisibility(View.VISIBLE);
            b.setOnSelectedChangeListener(new MultiToggleButton.OnSelectedChangeListener() {
                // Any frame change reloads from the source, so frames already drawn into
                // mScreenBitmap are replaced. drawOverlay then reads the selected index from this
                // same button to draw the new frame.
                public void onSelectedChange(int index, boolean selected) {
                    startLoadBitmap(mSourceUri);
                    initSaveButton(true);
                    enableSave(true);
                    switch (index) {
                        case 0:
                            break;
                        case 1:
                            break;
                    }
                }
            });
        }
    }

    /**
     * The button is looked up on every call. Before the view exists the call returns early, and
     * mIsSaveButton keeps its old value too.
     */
    private void initSaveButton(boolean isSaveButton) {
        if (mRootView == null) {
            return;
        }
        mIsSaveButton = isSaveButton;
        mSaveDeleteButton = (ImageView) mRootView.findViewById(com.facebook.test.R.id.showHome);
        if (isSaveButton) {
            mSaveDeleteButton.setImageResource(R.drawable.ic_save);
            mSaveDeleteButton.setOnClickListener(mSaveClickListener);
        } else {
            mSaveDeleteButton.setImageResource(R.drawable.ic_delete);
            mSaveDeleteButton.setOnClickListener(mDeleteClickListener);
        }
    }

    private View.OnClickListener mSaveClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The button switches to delete only when the host accepted the save; the saved uri
            // arrives later through setSaveUri.
            if (saveToGallery()) {
                initSaveButton(false);
            }
        }
    };
    private View.OnClickListener mDeleteClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Deleting needs the saved uri. On success the fragment closes through done() with no
            // prompt, since nothing unsaved remains.
            if (mSaveUri == null) {
                return;
            }
            if (Storage.deleteImageWithResult(mActivity.getContentResolver(), mSaveUri)) {
                String toast = getString(R.string.deleted);
                Toast.makeText(mActivity, toast, Toast.LENGTH_SHORT).show();
                done();
            }
        }
    };

    private void enableSave(boolean isEnable) {
        mSaveDeleteButton.setEnabled(isEnable);
    }

    /**
     * Needs both the host listener and a source uri. The previous save uri and the load rotation
     * go to the host, and the loader stays visible until setSaveUri. Without a listener, a
     * CameraActivity host shows a save-failure alert.
     */
    private boolean saveToGallery() {
        if ((mListener != null) && (mSourceUri != null)) {
            showLoadingBar(true);
            return mListener.saveToGallery(mSourceUri, mSaveUri, mOriginalRotation);
        } else if (mActivity instanceof CameraActivity) {
            ((CameraActivity) mActivity).showAlertSaveFailed("Post_Gallery", 1001);
        }
        return false;
    }

    /**
     * These keys are consumed on key-down so the host does not act on them; the matching key-up
     * closes the fragment.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
                return true;
        }
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
                // Repeated key-up events are ignored, so one press triggers at most one close.
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
                return true;
        }
        return false;
    }

    /**
     * Each sub-menu controller gets the first chance to consume back, for example by closing an
     * open menu. Only when none does is the fragment left, with the unsaved-image prompt.
     */
    public void onBackPressed() {
        if ((mLogoController != null) && (mLogoController.onBackPressed())) {
            return;
        }
        if ((mSnsController != null) && (mSnsController.onBackPressed())) {
            return;
        }
        if ((mFilterController != null) && (mFilterController.onBackPressed())) {
            return;
        }
        done(true);
    }

    GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {

        // Taking the down event makes the root view receive the rest of the gesture, which fling
        // detection needs.
        public boolean onDown(MotionEvent e) {
            // The down is taken, so the root view gets the rest of the gesture and a fling.
            return true;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            if (e1 == null || e2 == null) {
                return false;
            }
            float distanceX = Math.abs(e1.getX() - e2.getX());
            float distanceY = Math.abs(e1.getY() - e2.getY());
            // Both the speed and the distance must lean horizontal. For example, dx 300, dy 40, vx
            // 2000 and vy 500 count as a fling and go back, while a diagonal swipe with dy larger
            // than dx does not.
            if ((Math.abs(velocityX) > Math.abs(velocityY)) && (distanceX > distanceY)) {
                onBackPressed();
                return true;
            }
            return false;
        }

        public void onLongPress(MotionEvent e) {
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return false;
        }

        public void onShowPress(MotionEvent e) {
        }

        // Single taps are consumed and trigger no action.
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    };
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            return mDetector.onTouchEvent(event);
        }
    };

    /**
     * Any running task is cancelled so a slower, older result cannot replace a newer one. A null
     * uri only shows the cannot-load toast.
     */
    private void startLoadBitmap(Uri uri) {
        if (uri != null) {
            showLoadingBar(true);
            if (mLoadBitmapTask != null) {
                mLoadBitmapTask.cancel(false);
            }
            mLoadBitmapTask = new LoadBitmapTask();
            mLoadBitmapTask.execute(uri);
        } else {
            cannotLoadImage();
        }
    }

    /**
     * The bounds and rotation are stored even when loading fails. A null or zero-sized bitmap
     * shows a toast, sets RESULT_CANCELED on the activity and closes the fragment.
     */
    private void doneLoadBitmap(Bitmap bitmap, RectF originalBounds, int orientation) {
        showLoadingBar(false);
        mOriginalBounds = originalBounds;
        mOriginalRotation = orientation;
        if ((bitmap != null) && (bitmap.getWidth() != 0) && (bitmap.getHeight() != 0)) {
            updateScreenBitmap(bitmap);
        } else {
            Log.w(TAG, "couldn't load");
            cannotLoadImage();
            getActivity().setResult(Activity.RESULT_CANCELED, new Intent());
            done();
        }
    }

    /**
     * The loader and the save/delete button take turns, so the button cannot be pressed while a
     * load or save is in progress. It returns early before the view exists.
     */
    private void showLoadingBar(boolean isLoading) {
        if (mRootView == null) {
            return;
        }
        View loader = mRootView.findViewById(com.bratevik.sticker.beauty.R.id.loading);
        if (isLoading) {
            if (loader != null) {
                loader.setVisibility(View.GONE);
                loader.setVisibility(View.VISIBLE);
            }
            if (mSaveDeleteButton != null) {
                mSaveDeleteButton.setVisibility(View.INVISIBLE);
            }
        } else {
            if (loader != null) {
                loader.setVisibility(View.GONE);
            }
            if (mSaveDeleteButton != null) {
                mSaveDeleteButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setPhotoImage(Bitmap bitmap) {
        if (mPhotoView != null) {
            // A recycled bitmap is never handed to the view.
            if ((bitmap == null) || (bitmap.isRecycled())) {
                bitmap = null;
            }
            mPhotoView.setImageBitmap(bitmap);
            if (mPhotoContainer != null) {
                mPhotoContainer.setDrawableSize(bitmap.getWidth(), bitmap.getHeight());
            }
            // The logo view is sized after layout, when the view size is known; removing earlier
            // posts first means repeated calls run the update only once.
            if ((mLogoController != null) && (mPhotoLogo != null)) {
                mPhotoLogo.removeCallbacks(mPhotoLogoUpdate);
                mPhotoLogo.post(mPhotoLogoUpdate);
            }
        }
    }

    /**
     * The old bitmap is recycled before it is replaced. Frames and logo are drawn into the new
     * bitmap's pixels before display, so what is shown and shared already contains them.
     */
    private void updateScreenBitmap(Bitmap bitmap) {
        if ((mScreenBitmap != null) && (!mScreenBitmap.isRecycled())) {
            mScreenBitmap.recycle();
        }
        mScreenBitmap = bitmap;
        drawOverlay(bitmap, mPhotoView.getWidth(), mPhotoView.getHeight(), true);
        setPhotoImage(bitmap);
    }

    private Bitmap getScreenBitmap() {
        return mScreenBitmap;
    }

    /**
     * Fit-center scale: a bitmap narrower than the view in aspect ratio is limited by height,
     * otherwise by width. For example, 1440x1920 in 1080x1600 gives 0.75 from the width. The
     * caller must make sure mScreenBitmap is non-null.
     */
    private float getScreenBitmapScale() {
        float scale;
        if ((float) mScreenBitmap.getWidth() / mScreenBitmap.getHeight() < (float) mPhotoView.getWidth() / mPhotoView.getHeight()) {
            scale = (float) mPhotoView.getHeight() / mScreenBitmap.getHeight();
        } else {
            scale = (float) mPhotoView.getWidth() / mScreenBitmap.getWidth();
        }
        return scale;
    }

    /**
     * Places the logo view over the spot where LogoController draws the logo inside the displayed
     * image. It finds the fit-centered image rectangle, asks for the logo rectangle inside it, and
     * sets the view's size plus right and bottom margins measured from the view edges.
     */
    private Runnable mPhotoLogoUpdate = new Runnable() {
        public void run() {
            if ((!mIsAttached) || (mPhotoView == null) || (mPhotoLogo == null)) {
                Log.e(TAG, "failed to update photo logo");
                return;
            }
            View root = mPhotoLogo;
            Drawable logo = getResources().getDrawable(com.bratevik.sticker.beauty.R.drawable.macaron_logo_0);
            Drawable photo = mPhotoView.getDrawable();
            if (photo != null) {
                Rect bounds = new Rect(0, 0, mPhotoView.getWidth(), mPhotoView.getHeight());
                int width;
                int height;
                // The same fit-center rule as getScreenBitmapScale, applied to the drawable's
                // intrinsic size to get the shown width and height in view pixels.
                if ((float) photo.getIntrinsicWidth() / photo.getIntrinsicHeight() < (float) bounds.width() / bounds.height()) {
                    width = photo.getIntrinsicWidth() * bounds.height() / photo.getIntrinsicHeight();
                    height = bounds.height();
                } else {
                    width = bounds.width();
                    height = photo.getIntrinsicHeight() * bounds.width() / photo.getIntrinsicWidth();
                }
                // l and t are the letterbox bands on each side; moving bounds in by them leaves
                // the rectangle the image actually covers.
                int l = (bounds.width() - width) / 2;
                int t = (bounds.height() - height) / 2;
                bounds.left += l;
                bounds.right -= l;
                bounds.top += t;
                bounds.bottom -= t;
                Rect logoBounds = LogoController.getLogoRect(bounds, logo.getIntrinsicWidth(), logo.getIntrinsicHeight());
                int r = bounds.right - logoBounds.right;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root.getLayoutParams();
                params.width = logoBounds.width();
                params.height = logoBounds.height();
                // The right margin is the logo's inset from the image edge plus the side band. The
                // bottom margin uses that same inset plus the top band, so the logo sits the same
                // distance from the image's right and bottom edges.
                params.setMargins(0, 0, r + l, r + t);
                root.setLayoutParams(params);
            }
        }
    };

    /**
     * Draws into the given bitmap in place, using the current view size for stroke scaling.
     */
    public void drawOverlay(Bitmap srcBitmap) {
        drawOverlay(srcBitmap, mPhotoView.getWidth(), mPhotoView.getHeight(), false);
    }

    /**
     * scale turns the stroke dimension from view pixels into bitmap pixels using the ratio of the
     * shorter sides, and falls back to 0.5 before layout. For example, a 1440x1920 bitmap in a
     * 1080x1600 view gives about 1.33, so a 6 px stroke becomes 8 px. The frame grid uses mRow by
     * mCol cells.
     */
    private void drawOverlay(Bitmap srcBitmap, int viewWidth, int viewHeight, boolean ignoreEditedState) {
        float scale = 0.5f;
        if ((viewWidth > 0) && (viewHeight > 0)) {
            scale = (float) Math.min(srcBitmap.getWidth(), srcBitmap.getHeight()) / (float) Math.min(viewWidth, viewHeight);
        }
        MultiToggleButton frameButton = (MultiToggleButton) mRootView.findViewById(androidx.media.R.id.tag_transition_group);
        int frameIndex = frameButton.getSelectIndex();
        if (frameIndex != PHOTO_FRAME_NONE) {
            int color = (frameIndex == PHOTO_FRAME_BLACK) ? Color.BLACK : Color.WHITE;
            float strokeSize = getResources().getDimension(com.bratevik.sticker.beauty.R.dimen.photo_frame_stroke_size) * scale;
            ScreenLayoutController.drawFrames(srcBitmap, mRow, mCol, color, strokeSize);
        }
        if (mLogoController != null) {
            LogoController.drawLogo(mActivity, srcBitmap);
        }
    }

    /**
     * The longer display side in pixels; it limits both the bitmap from newInstance and the decode
     * size in LoadBitmapTask.
     */
    private static int getScreenImageSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return Math.max(metrics.heightPixels, metrics.widthPixels);
    }

    private void cannotLoadImage() {
        String message = getString(R.string.cannot_load_image);
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only reports to the host, which decides how to remove the fragment; after detach the
     * listener is null and nothing happens.
     */
    private void done() {
        if (mListener != null) {
            mListener.onFragmentFinished(this);
        }
    }

    /**
     * When confirmSave is set and the image is unsaved, the user chooses save-and-exit or exit.
     * Cancelling the dialog also exits.
     */
    private void done(boolean confirmSave) {
        // The prompt appears only while the image is unsaved. Save-and-exit calls done() right
        // after starting the save, without waiting for setSaveUri.
        if (confirmSave && mIsSaveButton) {
            AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
            b.setMessage(com.bratevik.sticker.beauty.R.string.unsaved)
                    .setTitle(com.bratevik.sticker.beauty.R.string.save_before_exit);
            b.setPositiveButton(com.bratevik.sticker.beauty.R.string.save_and_exit,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            saveToGallery();
                            done();
                        }
                    });
            b.setNegativeButton(com.bratevik.sticker.beauty.R.string.exit,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            done();
                        }
                    });
            b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    done();
                }
            });

            b.show();
        } else {
            done();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The fields are set when the task is built on the main thread; doInBackground fills
     * mOriginalBounds and mOrientation, which onPostExecute then reads on the main thread.
     */
    private class LoadBitmapTask extends AsyncTask<Uri, Void, Bitmap> {
        Context mContext = mActivity;
        int mBitmapSize = PhotoViewFragment.getScreenImageSize(mActivity);
        Rect mOriginalBounds = new Rect();
        int mOrientation = 0;

        protected Bitmap doInBackground(Uri... params) {
            Uri uri = params[0];
            // Decoding is limited to the screen size; the loader writes the source's original
            // bounds into mOriginalBounds.
            Bitmap bitmap = ImageLoader.loadConstrainedBitmap(uri, mContext, mBitmapSize,
                    mOriginalBounds, false);
            // The metadata rotation is applied to the pixels so the bitmap shows upright, and the
            // intermediate bitmap is recycled. The same angle is also handed on for saving.
            mOrientation = ImageLoader.getMetadataRotation(mContext, uri);
            if ((bitmap != null) && (mOrientation != 0)) {
                Matrix matrix = new Matrix();
                matrix.preRotate(mOrientation);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                bitmap.recycle();
                bitmap = rotated;
            }
            // A cancelled task frees its bitmap itself, because no caller will take ownership of
            // it.
            if ((isCancelled()) && (bitmap != null) && (!bitmap.isRecycled())) {
                bitmap.recycle();
                bitmap = null;
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap bitmap) {
            // Cancelled results are recycled here too and never reach doneLoadBitmap, so a
            // superseded load cannot replace the current image.
            if (isCancelled()) {
                if ((bitmap != null) && (!bitmap.isRecycled())) {
                    bitmap.recycle();
                }
                return;
            }
            doneLoadBitmap(bitmap, new RectF(mOriginalBounds), mOrientation);
        }
    }

}
