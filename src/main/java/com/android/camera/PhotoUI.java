/*
 * Builds and runs the photo capture screen. It inflates the layout into the root view, sizes the
 * preview and the bottom bar, and wires the buttons, sub-menu controllers and overlay renderers,
 * passing user actions on to the PhotoModule controller. The constructor creates the controls
 * through initCameraControl; onCameraOpened later adds pie, zoom and gesture handling and loads
 * the saved settings into those controls, so it must come after construction. Surface, focus, face
 * and preview-frame events arrive through the implemented listener interfaces. A capture goes
 * through capture(), which asks PreviewController to render a bitmap and gets it back in
 * onCapturedBitmap; that method merges multi-capture cells, draws a logo and time stamp, and
 * passes the result to the OnPictureTakenListener.
 */
package com.android.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.camera.ui.CameraRootView;
import com.android.camera.ui.CountDownView;
import com.android.camera.ui.FaceView;
import com.android.camera.ui.FocusIndicator;
import com.android.camera.ui.PieRenderer;
import com.android.camera.ui.RenderOverlay;
import com.android.camera.ui.ZoomRenderer;
import com.android.camera.util.CameraUtil;
import com.android.jcam.AppSettings;
import com.android.jcam.ImageLoader;
import com.android.jcam.LauncherActivity;
import com.android.jcam.submenu.FilterController;
import com.android.jcam.submenu.MaskController;
import com.android.jcam.submenu.PreviewController;
import com.android.jcam.submenu.ScreenLayoutController;
import com.android.jcam.submenu.SubMenuListener;
import com.android.jcam.submenu.TimeStampController;
import com.android.jcam.ui.CameraControls;
import com.android.jcam.ui.CaptureView;
import com.android.jcam.ui.DragButton;
import com.android.jcam.ui.TimeStampRenderer;
import com.android.jcam.util.TimeTickHelper;
import com.bratevik.sticker.beauty.CameraPreferences;
import com.bratevik.sticker.beauty.ui.MultiToggleButton;
import com.bratevik.sticker.beauty.ui.RotateImageView;
import com.bratevik.sticker.beauty.utils.AppUtil;
import com.bratevik.sticker.beauty.utils.ShapeUtil;
import com.facebook.test.R;
import com.renlarex.engine.PreviewCallbackProcessor;
import com.drarerix.utils.DisplayUtil;

import java.util.List;

/**
 * One instance serves as the pie listener, the tap and fling listener for gestures, the focus UI,
 * the surface texture listener, the display and location listener, and the receiver of preview
 * frames, face data and rendered captures, so all of these callbacks share the fields below.
 */
public class PhotoUI implements PieRenderer.PieListener,
        PreviewGestures.SingleTapListener,
        PreviewGestures.FlingListener,
        FocusOverlayManager.FocusUI, 
        TextureView.SurfaceTextureListener, 
        LocationManager.Listener, CameraRootView.MyDisplayListener, 
        CameraManager.CameraPreviewDataCallback,
        CameraManager.CameraFaceDetectionCallback,
        PreviewController.OnCaptureListener {

    private static final String TAG = "PhotoUI";

    /**
     * Receives the uncropped preview size computed in setTransformMatrix, and only when that size
     * differs from the last one reported; the constructor registers the FaceView here when its
     * stub exists.
     */
    public interface SurfaceTextureSizeChangedListener {
        public void onSurfaceTextureSizeChanged(int uncroppedWidth, int uncroppedHeight);
    }

    /**
     * Last laid-out size of the preview layout. Both stay zero until the first layout pass, and
     * several methods skip the transform computation while either one is zero.
     */
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;
    private Matrix mMatrix = null;
    /**
     * Always kept at 1 or above, because updatePreviewAspectRatio inverts smaller ratios; the
     * default is 4:3.
     */
    private float mAspectRatio = 4f / 3f;
    /**
     * Guards mSurfaceTexture in the surface available and destroyed callbacks.
     * getSurfaceTextureLock hands the same object to other code that needs to lock against these
     * callbacks.
     */
    private final Object mSurfaceTextureLock = new Object();
    private SurfaceTexture mSurfaceTexture;
    private TextureView mTextureView;
    /**
     * Size last sent to mSurfaceTextureSizeListener. It is compared against each new result so
     * that an unchanged size does not notify the listener again.
     */
    private float mSurfaceTextureUncroppedWidth;
    private float mSurfaceTextureUncroppedHeight;
    private SurfaceTextureSizeChangedListener mSurfaceTextureSizeListener;

    /**
     * True from a camera-switch click until a runnable posted after that click handler runs. While
     * it is set, further switch clicks are ignored, filter-name animations are skipped and
     * setBlurPosition does not redraw the blur indicator.
     */
    private boolean mIsSwitchingCamera = false;

    private boolean mShowAfterCapture = true;
    /**
     * Minimum height of the bottom control bar in dp; initPreviewLayout converts it to pixels with
     * DisplayUtil.dpToPixel.
     */
    static final int MIN_BOTTOM_SIZE = 110;

    /**
     * Recomputes the transform only when the layout size really changes, so repeated layouts at
     * the same size do not notify the listener or the controller again.
     */
    private View.OnLayoutChangeListener mLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                int oldTop, int oldRight, int oldBottom) {
            int width = right - left;
            int height = bottom - top;
            if (mPreviewWidth != width || mPreviewHeight != height) {
                mPreviewWidth = width;
                mPreviewHeight = height;
                setTransformMatrix(mPreviewWidth, mPreviewHeight);
            }
        }
    };

    /**
     * Runs on the main looper through mMainHandler, posted with a delay from initCameraSettings.
     * It loads the thumbnail of mThumbnailUri with its longer side bounded by
     * THUMB_MAX_SIDE_LENGTH. A null result leaves the current thumbnail as it is.
     */
    private Runnable mLoadThumbRunnable = new Runnable() {
        @Override
        public void run() {
            Bitmap bitmap = ImageLoader.loadConstrainedBitmap(mThumbnailUri,
                    mActivity, THUMB_MAX_SIDE_LENGTH, null, true);
            if (bitmap != null) {
                setCaptureThumbnail(bitmap);
            }
        }
    };

    private CameraActivity mActivity;
    private PhotoModule mController;
    private ComboPreferences mPreferences;
    private PreferenceGroup mPreferenceGroup;
    private View mRootView;
    private RenderOverlay mRenderOverlay;
    private View mFlashOverlay;

    private GLSurfaceView mCameraPreview;
    private View mPreviewLayout;
    private PreviewController mPreviewController;
    private ImageView mCaptureAnimView;
    private Animation mCaptureAnim;
    private Animation mBounceAnim;

    private int mPreviousBeautySeekBarVisibility = View.GONE;
    private int mPreviousExposureContainerVisibility = View.GONE;
    private CameraControls mCameraControls;
    private AlertDialog mDialog;
    private PieRenderer mPieRenderer;
    private ZoomRenderer mZoomRenderer;
    private PreviewGestures mGestures;

    private FaceView mFaceView;

    private List<Integer> mZoomRatios;
    private Toast mNotSelectableToast;

    private final AnimationManager mAnimationManager;
    private DragButton mClearButton;

    private TextView mExposureValueText;
    private View mExposureContainer;

    private SeekBar mExposureSeekBar;
    // The open camera's exposure range, which the seek bar's listeners map progress against.
    private int mMinExposureIndex;
    private int mMaxExposureIndex;
    private ToggleButton mBeautyButton;
    private ToggleButton mFlashButton;
    private ToggleButton mBlurButton;

    private ToggleButton mExposureButton;
    private Animation mFilterChangeAnim;
    private View mSwitchCameraButton;
    private View mSettingButton;
    private ImageView mGalleryButton;
    private MultiToggleButton mTimerButton;
    private MultiToggleButton mLomoButton;
    private CountDownView mCountDownView;
    private CaptureView mCaptureView;
    private PreviewCallbackProcessor mPreviewCallbackProcessor;
    private ShutterButton mShutterButton;
    private View mPreviewCover;
    private FilterController mFilterController;
    private ScreenLayoutController mScreenLayoutController;
    private MaskController mMaskController;
    private TimeStampController mTimeStampController;

    /**
     * True from captureStarted until resetCaptureUI. While it is set, onPreviewFrame stops feeding
     * frames to the preview callback processor.
     */
    private boolean mIsCaptureStarted = false;

    private TimeStampRenderer mTimeStampRenderer;

    private Handler mMainHandler;

    /**
     * Fraction of the preview's longer side used as the blur radius; a 1080x1440 preview gives
     * (int)(1440 * 0.4) = 576 pixels.
     */
    public static float BLUR_RADIUS = 0.4f;
    /**
     * Milliseconds after the last blur placement before mResetTouchBlur hides the blur indicator;
     * every new placement restarts this delay.
     */
    private int RESET_TOUCH_BLUR_DELAY = 1000;
    /**
     * Set when a tap has already placed the blur, so the following onFocusStarted does not move it
     * again to the pie's focus point. onFocusStarted clears it.
     */
    private boolean mIsTouchBlur = false;
    /**
     * Set by setFocusPosition and cleared when focus succeeds or fails. While blur mode is off,
     * focus feedback is shown only when this is set.
     */
    private boolean mIsTouchFocus = false;

    private Uri mThumbnailUri;
    private RotateImageView mThumbView;
    private CameraPreference.OnPreferenceChangedListener mMenuListener;
    /**
     * Read from AppSettings in initCameraSettings. When set, a single tap on the preview also
     * presses the shutter.
     */
    private boolean mIsTouchCaptureMode;
    /**
     * Device orientation from DisplayUtil.getDeviceOrientation. Row and column counts are swapped
     * whenever it is not a multiple of 180.
     */
    private int mOrientation;

    private OnPictureTakenListener mOnPictureTakenListener;
    private ViewGroup mMessageBox;

    private int mZoomMax;

    /**
     * Pixel bound for the longer side of the thumbnail that mLoadThumbRunnable loads.
     */
    public static final int THUMB_MAX_SIDE_LENGTH = 300;
    private TimeTickHelper mTimeTickHelper;

    /**
     * Order matters here. The layout has to be inflated before any findViewById, and the handler,
     * the preview callback processor and the time tick helper must exist before initCameraControl,
     * whose listeners and TimeStampRenderer use them.
     */
    public PhotoUI(CameraActivity activity, PhotoModule controller,
            ComboPreferences preferences, View rootView) {
        mActivity = activity;
        mController = controller;
        mPreferences = preferences;
        mRootView = rootView;

        mActivity.getLayoutInflater().inflate(com.bratevik.sticker.beauty.R.layout.photo_module2,
                (ViewGroup) mRootView, true);
        mRenderOverlay = (RenderOverlay) mRootView
                .findViewById(com.bratevik.sticker.beauty.R.id.render_overlay);
        mFlashOverlay = mRootView.findViewById(com.bratevik.sticker.beauty.R.id.flash_overlay);
        
        mCaptureAnimView = (ImageView) mRootView
                .findViewById(com.bratevik.sticker.beauty.R.id.review_image);
        mCameraPreview = (GLSurfaceView) mRootView.findViewById(com.bratevik.sticker.beauty.R.id.gl_surface_preview);
        mPreviewLayout = mRootView.findViewById(com.bratevik.sticker.beauty.R.id.preview_layout);
        // Registered before the first layout pass, so the first real size computes the transform
        // and reports the preview rect to the controller.
        mPreviewLayout.addOnLayoutChangeListener(mLayoutListener);

        mPreviewController = new PreviewController(mActivity);
        // PreviewController renders into the GL surface view and calls this object back when a
        // capture bitmap is ready.
        mPreviewController.init(mCameraPreview, this);
        
        initPreviewLayout();

        mShutterButton = (ShutterButton) mRootView.findViewById(com.bratevik.sticker.beauty.R.id.shutter_button);
        
        ViewStub faceViewStub = (ViewStub) mRootView.findViewById(com.bratevik.sticker.beauty.R.id.face_view_stub);
        // When the stub cannot be found, mFaceView stays null and most face-related methods below
        // check for that before using it.
        if (faceViewStub != null) {
            faceViewStub.inflate();
            mFaceView = (FaceView) mRootView.findViewById(com.bratevik.sticker.beauty.R.id.face_view);
            setSurfaceTextureSizeChangedListener(mFaceView);
        }

        mCameraControls = (CameraControls) mRootView.findViewById(com.android.camera2.R.id.camera_controls);

        mAnimationManager = new AnimationManager();
        mMainHandler = new Handler(mActivity.getMainLooper());
        mPreviewCallbackProcessor = new PreviewCallbackProcessor(activity);
        mTimeTickHelper = new TimeTickHelper(activity);
        // Creates the controls and their listeners once; initCameraSettings later depends on the
        // buttons found here.
        initCameraControl();
        
        mPreviewCover = mRootView.findViewById(com.bratevik.sticker.beauty.R.id.preview_cover);
    }

    // Fits a 3:4 preview above a bottom control bar of at least MIN_BOTTOM_SIZE dp.
    private void initPreviewLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        Display d = mActivity.getWindowManager().getDefaultDisplay();
        d.getMetrics(dm);
        int display_width = dm.widthPixels;
        int display_height = dm.heightPixels;
        int limit_minimum = DisplayUtil.dpToPixel(MIN_BOTTOM_SIZE);
        
        // cropHeight is the space left under a full-width 3:4 preview. On a 1080x1700 display
        // where dpToPixel(110) gives 330, cropHeight is 1700 - 1440 = 260, which is under 330. The
        // preview then shrinks to 1370 high and 1370 * 3 / 4 = 1027 wide, and the bottom bar gets
        // 330.
        int cropHeight = display_height - (display_width * 4 / 3);
        if (cropHeight < limit_minimum) {
            int preview_height = display_height - limit_minimum;
            int preview_width = preview_height * 3 / 4;
            
            ViewGroup.LayoutParams layout = mPreviewLayout.getLayoutParams();
            layout.height = preview_height;
            layout.width = preview_width;
            mPreviewLayout.setLayoutParams(layout);
        }
        
        View control_bottom = mRootView.findViewById(com.bratevik.sticker.beauty.R.id.control_bottom);
        ViewGroup.LayoutParams bottomLayout = control_bottom.getLayoutParams();
        // The bottom bar takes whichever is larger, the space left under the preview or the
        // minimum height, so it never drops below the minimum.
        bottomLayout.height = cropHeight < limit_minimum ? limit_minimum : cropHeight;
        control_bottom.setLayoutParams(bottomLayout);
    }

    public void setSurfaceTextureSizeChangedListener(SurfaceTextureSizeChangedListener listener) {
        mSurfaceTextureSizeListener = listener;
    }

    /**
     * @param aspectRatio The aspect ratio of the preview surface that we want.
     */
    public void updatePreviewAspectRatio(float aspectRatio) {
        if (aspectRatio <= 0) {
            Log.e(TAG, "Invalid aspect ratio: " + aspectRatio);
            return;
        }
        // A portrait ratio is turned into its landscape form, so 0.75 becomes about 1.333 and both
        // orientations compare equal against mAspectRatio.
        if (aspectRatio < 1f) {
            aspectRatio = 1f / aspectRatio;
        }
        if (mAspectRatio != aspectRatio) {
            mAspectRatio = aspectRatio;
            // Before the first layout the size is still zero; the layout listener will apply the
            // new ratio once a size is known.
            if (mPreviewWidth != 0 && mPreviewHeight != 0) {
                setTransformMatrix(mPreviewWidth, mPreviewHeight);
            }
        }
    }

    /**
     * Fits the largest size with mAspectRatio inside width x height, putting the long side on the
     * longer axis. For a 1000x1600 layout with a ratio of 2, the width is min(1000, 1600/2 = 800)
     * = 800 and the height is min(1600, 1000*2 = 2000) = 1600. Only the listener receives this
     * scaled size.
     */
    private void setTransformMatrix(int width, int height) {
        float scaledTextureWidth, scaledTextureHeight;
        if (width > height) {
            scaledTextureWidth = Math.min(width, (int) (height * mAspectRatio));
            scaledTextureHeight = Math.min(height, (int) (width / mAspectRatio));
        } else {
            scaledTextureWidth = Math.min(width, (int) (height / mAspectRatio));
            scaledTextureHeight = Math.min(height, (int) (width * mAspectRatio));
        }

        if (mSurfaceTextureUncroppedWidth != scaledTextureWidth ||
                mSurfaceTextureUncroppedHeight != scaledTextureHeight) {
            mSurfaceTextureUncroppedWidth = scaledTextureWidth;
            mSurfaceTextureUncroppedHeight = scaledTextureHeight;
            if (mSurfaceTextureSizeListener != null) {
                mSurfaceTextureSizeListener.onSurfaceTextureSizeChanged(
                        (int) mSurfaceTextureUncroppedWidth, (int) mSurfaceTextureUncroppedHeight);
            }
        }

        // The controller always gets the full layout rectangle, not the scaled texture size.
        RectF previewRect = new RectF(0, 0, width, height);
        mController.onPreviewRectChanged(CameraUtil.rectFToRect(previewRect));
    }
    
    protected Object getSurfaceTextureLock() {
        return mSurfaceTextureLock;
    }

    /**
     * Sends the frame size and rotation to the renderer and to the preview callback processor. For
     * a front camera it also sets a horizontal flip in the processor, so frames are handled
     * mirrored.
     */
    public void setPreviewSize(int width, int height, int orientation, boolean frontCam) {
        mPreviewController.setFrameSize(width, height, orientation);
        if (mPreviewCallbackProcessor != null) {
            mPreviewCallbackProcessor.setPreviewSize(width, height);
            mPreviewCallbackProcessor.setDisplayOrientation(orientation);
            mPreviewCallbackProcessor.setFlipHorizontal(frontCam);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
            int height) {
        // The variable named surfaceChanged is true when the same SurfaceTexture instance arrives
        // again. In that case onPreviewUIReady is not called again; for a new surface, or for
        // null, it is called.
        synchronized (mSurfaceTextureLock) {
            Log.v(TAG, "SurfaceTexture ready. st = " + surface);
            boolean surfaceChanged = surface == null ? false : surface.equals(mSurfaceTexture);
            mSurfaceTexture = surface;

            if (!surfaceChanged) {
                mController.onPreviewUIReady();
            }

            // Reapplies the transform for the current layout size, so the listener and the
            // controller see the preview rect once the surface exists.
            if (mPreviewWidth != 0 && mPreviewHeight != 0) {
                setTransformMatrix(mPreviewWidth, mPreviewHeight);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
            int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true tells TextureView that it may release the SurfaceTexture; the reference
        // is dropped first, under the same lock used by the available callback.
        synchronized (mSurfaceTextureLock) {
            mSurfaceTexture = null;
            mController.onPreviewUIDestroyed();
            Log.w(TAG, "SurfaceTexture destroyed");
            return true;
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * The pie, zoom and gesture objects are created on the first call only and reused when another
     * camera opens. Zoom support, zoom values and saved settings are applied again on every call,
     * because they depend on the camera just opened.
     */
    public void onCameraOpened(PreferenceGroup prefGroup, ComboPreferences prefs,
            Camera.Parameters params, CameraPreference.OnPreferenceChangedListener listener) {

        long timePrev = System.currentTimeMillis();
        if (mPieRenderer == null) {
            mPieRenderer = new PieRenderer(mActivity);
            mPieRenderer.setPieListener(this);
            mRenderOverlay.addRenderer(mPieRenderer);
        }

        mMenuListener = listener;

        if (mZoomRenderer == null) {
            mZoomRenderer = new ZoomRenderer(mActivity);
            mRenderOverlay.addRenderer(mZoomRenderer);
        }

        if (mGestures == null) {
            // this will handle gesture disambiguation and dispatching
            mGestures = new PreviewGestures(mActivity, mMainHandler, this, this, mZoomRenderer,
                    mPieRenderer, mTimeStampRenderer);
            mRenderOverlay.setGestures(mGestures);
        }
        // Zoom gestures follow the current camera, so a camera without zoom support turns pinch
        // zoom off.
        mGestures.setZoomEnabled(params.isZoomSupported());
        mGestures.setRenderOverlay(mRenderOverlay);
        mRenderOverlay.requestLayout();

        initializeZoom(params);

        mPreferenceGroup = prefGroup;
        mPreferences = prefs;
        initCameraSettings(mPreferenceGroup, mPreferences, params);

        long timePost = System.currentTimeMillis();
        AppUtil.debugLog(TAG, "onCameraOpened, spend total time = " + (timePost - timePrev));
    }

    /**
     * The settings and switch-camera click listeners are set again on every call. Every other
     * control is created and wired only once behind a null check. The screen layout controller has
     * to exist before the filter controller is linked to it, and the filter controller before the
     * mask controller and the beauty button, which use it.
     */
    public void initCameraControl() {
        mCaptureView = (CaptureView) mActivity.findViewById(com.bratevik.sticker.beauty.R.id.capture_view);
        mSettingButton = mRootView.findViewById(R.id.textSpacerNoButtons);
        mSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The preview is stopped before the settings screen is launched.
                mController.stopPreview();

                Intent intent = new Intent(mActivity, AppSettings.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mActivity.startActivity(intent);
            }
        });

        mSwitchCameraButton = mRootView.findViewById(com.facebook.adx.R.id.top);
        mSwitchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A second click is ignored until the posted runnable below clears the flag.
                if (mIsSwitchingCamera) {
                    return;
                }

                int current = mController.getCameraId();
                int count = CameraHolder.instance().getNumberOfCameras();
                if (count <= 1) {
                    return;
                }
                
                // An out-of-range current id is treated as 0, and the next id wraps around; with
                // two cameras, 0 goes to 1 and 1 goes to 0.
                current = (current < 0 || current >= count) ? 0 : current;
                final int cameraId = (current + 1) % count;

                // The button is disabled and the flag set before the switch is requested, so
                // filter changes fired during the switch skip their name animation.
                mSwitchCameraButton.setEnabled(false);
                mIsSwitchingCamera = true;
                // The capture view's state is backed up before the camera change and restored
                // right after, around onCameraPickerClicked.
                mCaptureView.backup();

                if (mMenuListener != null) {
                    mMenuListener.onCameraPickerClicked(cameraId);
                }
                mCaptureView.restore();
                // Posted to the button's queue, so the flag is cleared only after this click
                // handler has returned and earlier queued work has run.
                mSwitchCameraButton.post(new Runnable() {
                    @Override
                    public void run() {
                        mIsSwitchingCamera = false;
                        mSwitchCameraButton.setEnabled(true);
                    }
                });
            }
        });
        // With a single camera the button is dimmed and disabled from the start.
        if (CameraHolder.instance().getNumberOfCameras() <= 1) {
            mSwitchCameraButton.setEnabled(false);
            mSwitchCameraButton.setAlpha(0.5f);
        }

        if (mClearButton == null) {
            mClearButton = (DragButton) mRootView.findViewById(R.id.search_voice_btn);

            mClearButton.setOnDragButtonListener(new DragButton.OnDragButtonListener() {
                @Override
                public void onDragFinished(View v) {
                    AppSettings.writeClearPosition(mActivity, v.getX(), v.getY());
                }

                @Override
                public void onClick(View v) {
                    showClearDialog();
                }
            });

            if (mPreviewLayout != null) {
                // Posted so that the sizes are read after layout; if the preview still has zero
                // width or height, the drag boundary and the saved position are not applied.
                mPreviewLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPreviewLayout.getWidth() != 0 && mPreviewLayout.getHeight() != 0) {
                            View parent = (View) mClearButton.getParent();
                            // Dragging is bounded to the parent's width and the preview's height.
                            mClearButton.setBoundary(0, 0, parent.getWidth(), mPreviewLayout.getHeight());
                            mClearButton.bringToFront();

                            // The saved position falls back to the button's current position. Only
                            // negative values are clamped, to 0.
                            PointF p = AppSettings.readClearPosition(mActivity, mClearButton.getX(), mClearButton.getY());
                            if (p.x < 0) {
                                p.x = 0;
                            }
                            if (p.y < 0) {
                                p.y = 0;
                            }

                            mClearButton.setX(p.x);
                            mClearButton.setY(p.y);
                        }
                    }
                });
            }
        }

        if (mScreenLayoutController == null) {
            mScreenLayoutController = new ScreenLayoutController(mActivity, mRootView, mPreviewController);
            mScreenLayoutController.setOnSubMenuListener(mOnSubMenuVisibilityChangedListener);
            mScreenLayoutController.setOnTakePictureListener(mOnTakePictureListener);
            mScreenLayoutController.setOnShowMessageBoxListener(mOnShowMessageboxListener);

            mScreenLayoutController
                    .setScreenLayoutListener(new SubMenuListener.OnScreenLayoutListener() {
                        @Override
                        public void onScreenLayoutChanged(int id, int col, int row, float ratio, boolean isMultiFilter, boolean byUser) {
                            // The blur toggle follows whether the chosen layout supports blur, and
                            // post-blur rendering is blocked whenever it does not.
                            boolean supportedBlur = mScreenLayoutController.isSupportedBlur();
                            mBlurButton.setEnabled(supportedBlur);
                            mPreviewController.blockPostBlur(!supportedBlur);
                            
                            View spinner = mRootView.findViewById(R.id.spinner1);
                            spinner.setEnabled(!isMultiFilter);

                            if (mCaptureView != null) {
                                // A multi-filter layout captures into a single 1x1 cell at the
                                // given ratio; other layouts use their own column and row counts.
                                if (isMultiFilter) {
                                    mCaptureView.setScreenLayout(1, 1, ratio);
                                } else {
                                    mCaptureView.setScreenLayout(col, row, ratio);
                                }
                            }

                            mTimeStampRenderer.setRatio(ratio);
                        }

                        @Override
                        public void onMultiCaptureTypeChanged(boolean captureAtOnce) {
                            // Changing the capture-at-once mode drops any cells already captured.
                            mCaptureView.clear();
                            mCaptureView.setCaptureAtOnce(captureAtOnce);
                        }
                    });
            mScreenLayoutController
                    .setOnFilterChangedListener(new SubMenuListener.OnFilterChangedListener() {
                        @Override
                        public void onFilterChanged(int id, String newFilter,
                                int set) {

                            startFilterChangeAnimation(newFilter);
                        }
                    });
        }

        if (mFilterController == null) {
            mFilterController = new FilterController(mActivity, mRootView, mPreviewController);
            mFilterController.setOnSubMenuListener(mOnSubMenuVisibilityChangedListener);
            mFilterController.setOnTakePictureListener(mOnTakePictureListener);
            mFilterController
                    .setFilterChangedListener(new SubMenuListener.OnFilterChangedListener() {
                        @Override
                        public void onFilterChanged(int id, String newFilter,
                                int set) {
                            // The filter-name animation runs only for a non-null name, outside
                            // multi-filter mode and while no camera switch is in progress.
                            if (newFilter != null
                                    && !AppSettings.readMultiFilterSelected(mActivity)
                                    && !mIsSwitchingCamera) {
                                startFilterChangeAnimation(newFilter);
                            }
                        }
                    });

            // The screen layout controller receives the filter controller here, after both exist.
            mScreenLayoutController.setFilterController(mFilterController);
        }

        if (mMaskController == null) {
            mMaskController = new MaskController(mActivity, mRootView, mPreviewController, mFilterController);
            mMaskController.setOnSubMenuListener(mOnSubMenuVisibilityChangedListener);
            mMaskController.setOnTakePictureListener(mOnTakePictureListener);
            mMaskController.setOnShowMessageBoxListener(mOnShowMessageboxListener);

            mMaskController.setMaskChangedListener(new SubMenuListener.OnMaskChangedListener() {
                @Override
                public void onMaskChanged(int id, int frameResId, int maskResId, boolean byUser) {
                    if (mPreviewCallbackProcessor != null) {
                        // The frame resource becomes the capture view's logo image for every mask
                        // id, including 0.
                        mCaptureView.setLogoImage(frameResId);
                        
                        // Id 0 means no mask. Face detection on preview frames only starts if
                        // the controller actually started the preview callback.
                        if (id != 0) {
                            if (mController.startPreviewCallback()) {
                                mPreviewCallbackProcessor.setFaceDetectorCallback(mMaskController);
                                mPreviewCallbackProcessor.start();
                            }
                        } else {
                            mController.stopPreviewCallback();
                            mPreviewCallbackProcessor.stop();
                        }
                    }
                }
            });
        }

        if (mTimeStampRenderer == null) {
            // The renderer shares mTimeTickHelper with the TimeStampController created below;
            // onPause unregisters the helper.
            mTimeStampRenderer = new TimeStampRenderer(mActivity, mTimeTickHelper);
            mRenderOverlay.addRenderer(mTimeStampRenderer);
        }

        if (mTimeStampController == null) {
            mTimeStampController = new TimeStampController(mActivity, mCameraControls,
                    mTimeStampRenderer, mTimeTickHelper);
        }

        if (mLomoButton == null) {
            mLomoButton = (MultiToggleButton) mRootView.findViewById(com.facebook.adx.R.id.standard);
            mLomoButton
                    .setOnSelectedChangeListener(new MultiToggleButton.OnSelectedChangeListener() {
                        @Override
                        public void onSelectedChange(int selected_index, boolean isChecked) {
                            // The selected index is passed straight to the filter controller as
                            // the lomo setting.
                            mFilterController.setLomo(selected_index);

                        }
                    });
        }

        if (mBlurButton == null) {
            mBlurButton = (ToggleButton) mRootView.findViewById(R.id.search_plate);
            mBlurButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Post-blur and the stored preference are updated before the pie check. Before
                    // a camera has opened there is no pie renderer, so only these two steps take
                    // effect.
                    mPreviewController.enablePostBlur(isChecked);
                    CameraSettings.writeBlur(mPreferences, isChecked);
                    if (mPieRenderer == null) {
                        return;
                    }
                    mPieRenderer.enableBlur(isChecked);
                    if (isChecked) {
                        if (mPieRenderer != null) {
                            // After 500 ms the blur is placed at the pie's current focus point
                            // without notifying the controller.
                            mMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setBlurPosition(mPieRenderer.getFocusX(),
                                            mPieRenderer.getFocusY(), false);
                                }
                            }, 500);
                        }
                    } else if (mFilterController != null) {
                        // Turning blur off clears the current focus indicator, provided the filter
                        // controller exists.
                        clearFocus();
                    }
                }
            });
        }

        if (mBeautyButton == null) {
            mBeautyButton = (ToggleButton) mRootView.findViewById(R.id.search_mag_icon);
            // Starts unchecked with the slider hidden; initCameraSettings sets the real state once
            // a camera opens.
            mBeautyButton.setChecked(false);
            mFilterController.showBeautySeekBar(false);
            mBeautyButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    CameraPreferences.writeBeautyEnable(mPreferences, isChecked);
                    showBeautySeekBar(isChecked);
                }
            });
        }

        if (mTimerButton == null) {
            mTimerButton = (MultiToggleButton) mRootView.findViewById(R.id.top_to_bottom);

            mTimerButton
                    .setOnSelectedChangeListener(new MultiToggleButton.OnSelectedChangeListener() {
                        @Override
                        public void onSelectedChange(int selected_index, boolean isChecked) {
                            // Ignored until onCameraOpened has provided a preference group. After
                            // the index is stored, updateCountDownTimer reads the timer value
                            // again from mPreferences.
                            if (mPreferenceGroup == null)
                                return;
                            ListPreference pref = mPreferenceGroup
                                    .findPreference("pref_camera_timer_key");
                            if (pref != null) {
                                pref.setValueIndex(selected_index);
                                updateCountDownTimer();
                            }
                        }
                    });
        }

        if (mFlashButton == null) {
            mFlashButton = (ToggleButton) mRootView.findViewById(com.bratevik.sticker.beauty.R.id.toggle_flash);
            mFlashButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mController.setFlashMode(isChecked);
                }
            });
        }

        if (mGalleryButton == null) {
            mGalleryButton = (ImageView) mRootView.findViewById(R.id.src_in);
            mGalleryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens whatever mThumbnailUri holds, which can be null after the thumbnail
                    // has been reset.
                    mController.viewImage(mThumbnailUri);
                }
            });
        }

        View homeBtn = mRootView.findViewById(R.id.src_over);
        if(homeBtn != null) {
            homeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity finishes and the launcher is started in a new, cleared task
                    // with show_loading_screen set to false.
                    mActivity.finish();

                    Intent intent = new Intent(mActivity, LauncherActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("show_loading_screen", false);
                    mActivity.startActivity(intent);
    
                    View view = mRootView.findViewById(com.bratevik.sticker.beauty.R.id.indi_new_home);
                    if (view.getVisibility() == View.VISIBLE) {
                        // The new-item countdown drops by one for each press while the indicator
                        // is visible, and it is never written below 0; a stored 1 becomes 0, while
                        // a stored 0 is left alone.
                        int countDown = AppSettings.readLauncherNewIndicatorCountDown(mActivity) - 1;
                        if (countDown >= 0) {
                            AppSettings.writeLauncherNewIndicatorCountDown(mActivity, countDown);
                        }
                    }
                }
            });
            
            // The indicator is shown only while the stored countdown is above zero.
            if (AppSettings.readLauncherNewIndicatorCountDown(mActivity) > 0) {
                mRootView.findViewById(com.bratevik.sticker.beauty.R.id.indi_new_home).setVisibility(View.VISIBLE);
            }
        }
        mThumbView = (RotateImageView) mRootView.findViewById(com.bratevik.sticker.beauty.R.id.preview_thumb);
    }

    /**
     * Loads the current camera's saved settings into the controls. The sub-menu controllers are
     * initialized and the capture UI is reset before the buttons are restored, and the exposure
     * controls get this camera's range.
     */
    public void initCameraSettings(PreferenceGroup prefGroup, ComboPreferences prefs,
            Camera.Parameters params) {
        mIsTouchCaptureMode = AppSettings.readTouchCapture(mActivity);

        if (mFilterController != null) {
            mFilterController.initialize(prefs);
        }
        if (mScreenLayoutController != null) {
            mScreenLayoutController.initialize();
        }
        if (mMaskController != null) {
            mMaskController.initialize();
        }
        if (mTimeStampController != null) {
            mTimeStampController.initialize();
        }

        resetCaptureUI();

        mLomoButton.setSelectIndex(CameraSettings.readLomo(prefs));

        // Beauty defaults to on for the front camera and off otherwise when nothing is stored.
        boolean beautyEnable = prefs.getBoolean("pref_camera_beauty_enable_key",
                mController.isFrontCamera());

        // setChecked fires the listener only when the state changes. When it already matches, the
        // seek bar is updated here directly; otherwise the listener does it and also stores the
        // value.
        if (beautyEnable == mBeautyButton.isChecked()) {
            showBeautySeekBar(beautyEnable);
        }
        mBeautyButton.setChecked(beautyEnable);

        if (prefGroup != null) {
            ListPreference timePreference = prefGroup.findPreference("pref_camera_timer_key");
            // A non-null group is expected to contain the timer preference; the button index and
            // the countdown text are both restored from it.
            mTimerButton.setSelectIndex(timePreference.getCurrentIndex());
            updateCountDownTimer();
        }

        // The flash toggle is shown only when the camera lists torch among its flash modes.
        if (CameraUtil.isSupported(Camera.Parameters.FLASH_MODE_TORCH, params.getSupportedFlashModes())) {
            mFlashButton.setVisibility(View.VISIBLE);
        } else {
            mFlashButton.setVisibility(View.GONE);
        }

        // The toggle's state comes from the stored video flash mode, which counts as on only when
        // it equals torch.
        if (Camera.Parameters.FLASH_MODE_TORCH.equals(mPreferences.getString(
                "pref_camera_video_flashmode_key",
                mActivity.getString(com.bratevik.sticker.beauty.R.string.pref_camera_flashmode_default)))) {
            mFlashButton.setChecked(true);
        } else {
            mFlashButton.setChecked(false);
        }

        if (params != null) {

            final int minIndex = params.getMinExposureCompensation();
            final int maxIndex = params.getMaxExposureCompensation();
            final int exindex = params.getExposureCompensation();
            mMinExposureIndex = minIndex;
            mMaxExposureIndex = maxIndex;
            final boolean isExposureEnabled = AppSettings.readExposureEnabled(mActivity);
            // The listener is attached once. Turning the toggle off stores 0, applies 0 to the
            // camera and moves the seek bar back to the zero point.
            if (mExposureButton == null) {
                mExposureButton = (ToggleButton) mRootView.findViewById(com.bratevik.sticker.beauty.R.id.toggle_exposure);
                mExposureButton
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                    boolean isChecked) {
                                mExposureContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                                if (!isChecked) {
                                    CameraSettings.writeExposure(mPreferences, 0);
                                    mController.changeExposureCompensation(0);
                                    // Progress 0 - min maps back to an exposure of 0. With
                                    // min -12 that is progress 12.
                                    mExposureSeekBar.setProgress(0 - mMinExposureIndex);
                                }
                                AppSettings.writeExposureEnabled(mActivity, isChecked);
                            }
                        });
            }

            if (mExposureContainer == null) {
                mExposureContainer = mRootView.findViewById(com.bratevik.sticker.beauty.R.id.container_exposure);
            }

            if (mExposureValueText == null) {
                mExposureValueText = (TextView) mRootView.findViewById(com.bratevik.sticker.beauty.R.id.exposure_value);
            }

            if (mExposureSeekBar == null) {
                mExposureSeekBar = (SeekBar) mRootView.findViewById(com.bratevik.sticker.beauty.R.id.seekbar_exposure);
                mExposureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                            boolean fromUser) {
                        // Progress is an offset from the minimum, and the percent is taken against
                        // the limit on the same side of zero. For example, with min -12 and max
                        // 12, progress 18 gives +6, which is 50%. Progress 6 gives -6, and
                        // -(-6*100/-12) = -50%. The zero checks keep a one-sided range from
                        // dividing by zero.
                        mController.changeExposureCompensation(progress + mMinExposureIndex);
                        int percent = 0;
                        if (progress + mMinExposureIndex >= 0) {
                            if (mMaxExposureIndex != 0) {
                                percent = (progress + mMinExposureIndex) * 100 / mMaxExposureIndex;
                            }
                        } else {
                            if (mMinExposureIndex != 0) {
                                percent = -((progress + mMinExposureIndex) * 100 / mMinExposureIndex);
                            }
                        }

                        mExposureValueText.setText(String.valueOf(percent) + "%");

                        mFilterController.startFilterValueAnimation(mExposureSeekBar,
                                mExposureValueText);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        mExposureSeekBar.setAlpha(1.0f);
                        if (mExposureValueText != null) {
                            mExposureValueText.setAlpha(1.0f);
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        int exposure = seekBar.getProgress() + mMinExposureIndex;
                        CameraSettings.writeExposure(mPreferences, exposure);
                    }
                });
            }

            // Restoring the toggle runs its listener only if the state changes. If it changes to
            // off, exposure is reset to 0 for this camera.
            mExposureButton.setChecked(isExposureEnabled);
            // The seek bar maps an exposure index to progress = index - minIndex, so its range is
            // 0 to max - min. The new range is set first, so the progress is not clamped to the
            // last camera's.
            mExposureSeekBar.setMax(maxIndex - minIndex);
            // With min -12, max 12 and a current value of 3, the range becomes 24 and the progress
            // 15. A change in progress fires onProgressChanged, which applies the value to the
            // camera again.
            mExposureSeekBar.setProgress(exindex - minIndex);
            
            mExposureSeekBar.setAlpha(1.0f);
            // The value text stays invisible until the user starts dragging, when
            // onStartTrackingTouch makes it opaque.
            mExposureValueText.setAlpha(0.0f);
        }

        mShowAfterCapture = AppSettings.readShowAfterCapture(mActivity);

        if (mThumbView != null) {
            Uri prev = AppSettings.readLastCaptureUri(mActivity);
            // The last capture is shown again only if the controller still accepts its URI;
            // otherwise the stored URI and the thumbnail are cleared.
            if (prev != null && mController.isValidDataUri(prev)) {

                if (!prev.equals(mThumbnailUri)) {

                    mThumbnailUri = prev;

                    // A pending load is cancelled before a new one is posted 500 ms later, so only
                    // the newest URI is loaded; the load is skipped when the URI has not changed.
                    mMainHandler.removeCallbacks(mLoadThumbRunnable);
                    mMainHandler.postDelayed(mLoadThumbRunnable, 500);
                }

            } else {
                resetCaptureThumb();
            }
        }
    }

    /**
     * Clears the shown thumbnail and also erases the stored last-capture URI, so the next
     * initCameraSettings has nothing to restore.
     */
    private void resetCaptureThumb() {

        mThumbnailUri = null;

        mThumbView.setImageBitmap(null);
        mThumbView.setVisibility(View.GONE);

        AppSettings.writeLastCaptureUri(mActivity, null);

    }

    public void onPreviewStarted(boolean started) {
        if (started) {
            // Preview callbacks are requested only while a mask is on, since only the mask path
            // feeds frames to face detection; callbacks stop whenever the preview stops.
            if (mMaskController.isMaskOn()) {
                mController.startPreviewCallback();
            }
        } else {
            mController.stopPreviewCallback();
        }

        mPreviewController.onPreviewStarted(started);
    }

    public void updateIfNeeded() {
        if (mMaskController != null) {
            mMaskController.updateIfNeeded();
        }
    }

    public void showClearDialog() {
        String message = mActivity.getString(com.android.camera2.R.string.clear_confirm_message);

        // On OK the camera controls go back to their defaults, including the stored beauty values
        // of every camera; Cancel only closes the dialog.
        mDialog = new AlertDialog.Builder(mActivity)
                .setMessage(message)
                .setPositiveButton(com.android.camera2.R.string.dialog_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mLomoButton.setSelectIndex(0);

                                // Unchecking blur runs its listener, which also stores blur as off
                                // and clears focus when a pie renderer exists.
                                mBlurButton.setChecked(false);

                                int currentCamera = mController.getCameraId();
                                int count = CameraHolder.instance().getNumberOfCameras();
                                for (int i = 0; i < count; i++) {

                                    // Moves the preference store to camera i, so the beauty writes
                                    // below go to that camera: front cameras get beauty on at 0.5
                                    // and all others beauty off at 0.
                                    mPreferences.setLocalId(mActivity, i);

                                    Camera.CameraInfo info = CameraHolder.instance().getCameraInfo()[i];

                                    float beautyValue = 0;

                                    if (info != null
                                            && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                        beautyValue = 0.5f;
                                        CameraPreferences.writeBeautyEnable(mPreferences, true);
                                    } else {
                                        CameraPreferences.writeBeautyEnable(mPreferences, false);
                                    }

                                    CameraPreferences.writeBeautyValue(mPreferences, beautyValue);
                                }
                                // Restores the current camera's store before any more writes, so
                                // the settings below apply to the open camera.
                                mPreferences.setLocalId(mActivity, currentCamera);

                                // The beauty button is set to match the defaults just written for
                                // the current camera; its listener runs only if the state changes.
                                if (mController.isFrontCamera()) {
                                    mBeautyButton.setChecked(true);
                                } else {
                                    mBeautyButton.setChecked(false);
                                }

                                AppSettings.resetCameraControls(mActivity);

                                mFilterController.initialize(mPreferences);
                                mScreenLayoutController.initialize();
                                mMaskController.initialize();

                                mTimerButton.setSelectIndex(0);
                                updateCountDownTimer();
                                mExposureButton.setChecked(false);
                                mFlashButton.setChecked(false);
                                resetCaptureThumb();

                                mTimeStampController.clear();
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * When on, the slider value is read from preferences with a default of 0.5 for the front
     * camera and 0 otherwise. When off, 0 is applied to the filter but the stored value is kept.
     */
    private void showBeautySeekBar(boolean isChecked) {

        mFilterController.showBeautySeekBar(isChecked);

        if (isChecked) {
            float default_value = 0;
            if (mController.isFrontCamera()) {
                default_value = 0.5f;
            }
            float value = mPreferences.getFloat("pref_camera_beauty_value_key",
                    default_value);
            mFilterController.setBeautyValue(value);
        } else {
            mFilterController.setBeautyValue(0f);
        }
    }

    private void updateCountDownTimer() {
        if (mPreferences == null) {
            return;
        }

        String str_val = mPreferences.getString(
                "pref_camera_timer_key",
                mActivity.getString(com.android.camera2.R.string.pref_camera_timer_default));
        // A stored value that is not a number makes parseInt throw NumberFormatException.
        int timer = Integer.parseInt(str_val);

        if (mCountDownView == null) {
            initializeCountDown();
        }

        // The text is set in both cases, but the countdown view is visible only for a timer above
        // zero.
        if (timer > 0) {
            mCountDownView.setText(timer);
            mCountDownView.setVisibility(View.VISIBLE);
        } else {
            mCountDownView.setText(timer);
            mCountDownView.setVisibility(View.INVISIBLE);
        }
    }

    private void openMenu() {
        if (mPieRenderer != null) {
            // A focus scan in progress is cancelled before the pie menu is opened.
            if (mController.getCameraState() == PhotoModule.FOCUSING) {
                mController.cancelAutoFocus();
            }

            mPieRenderer.showInCenter();
        }
    }

    public void hideUI() {
        mCameraControls.setVisibility(View.INVISIBLE);
    }

    public void showUI() {
        mCameraControls.setVisibility(View.VISIBLE);
    }

    public void showPreviewCover(boolean show) {
        if (mPreviewCover == null) {
            return;
        }
        if(show) {
            mPreviewCover.setVisibility(View.VISIBLE);
        } else {
            mPreviewCover.setVisibility(View.GONE);
        }
    }

    public boolean arePreviewControlsVisible() {
        return mCameraControls.getVisibility() == View.VISIBLE;
    }

    public void initializeFirstTime() {
        // Initialize shutter button.
        mShutterButton
                .setImageResource(com.bratevik.sticker.beauty.R.drawable.btn_jcam_shutter);
        // Shutter presses go straight to the controller.
        mShutterButton.setOnShutterButtonListener(mController);
        mShutterButton.setVisibility(View.VISIBLE);
    }

    public void initializeSecondTime(Camera.Parameters params) {
        initializeZoom(params);
    }

    public void showLocationDialog() {

        // Choosing yes turns location recording on. Choosing no cancels the dialog, and the cancel
        // listener, which a back press also reaches, turns it off; both paths clear mDialog.
        mDialog = new AlertDialog.Builder(mActivity)
                .setTitle(com.bratevik.sticker.beauty.R.string.remember_location_title)
                .setMessage(com.bratevik.sticker.beauty.R.string.remember_location_prompt)
                .setPositiveButton(com.bratevik.sticker.beauty.R.string.remember_location_yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mController.enableRecordingLocation(true);
                                mDialog = null;
                            }
                        })
                .setNegativeButton(com.bratevik.sticker.beauty.R.string.remember_location_no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mController.enableRecordingLocation(false);

                        mDialog = null;
                    }
                })
                .show();
    }

    public void initializeZoom(Camera.Parameters params) {
        // Does nothing when the camera lacks zoom or before onCameraOpened has created the zoom
        // renderer.
        if ((params == null) || !params.isZoomSupported()
                || (mZoomRenderer == null))
            return;
        
        mZoomMax = params.getMaxZoom();
        mZoomRatios = params.getZoomRatios();
        if (mZoomRenderer != null) {
            mZoomRenderer.setZoomMax(mZoomMax);
            mZoomRenderer.setZoom(params.getZoom());
            // The shown zoom value is the entry of the camera's ratio list at its current zoom
            // index.
            mZoomRenderer.setZoomValue(mZoomRatios.get(params.getZoom()));
            mZoomRenderer.setOnZoomChangeListener(new ZoomChangeListener());
        }
    }

    public void animateFlash() {
        mAnimationManager.startFlashAnimation(mFlashOverlay);
    }

    public void enableGestures(boolean enable) {
        if (mGestures != null) {
            mGestures.setEnabled(enable);
        }
    }
    

    private void initializeCountDown() {

        // The countdown layout is inflated into the preview layout and attached at once, then
        // found by id; the controller is told when the countdown finishes.
        mActivity.getLayoutInflater().inflate(com.bratevik.sticker.beauty.R.layout.count_down_to_capture2,
                (ViewGroup) mPreviewLayout, true);

        mCountDownView = (CountDownView) mRootView.findViewById(com.bratevik.sticker.beauty.R.id.count_down_to_capture);
        mCountDownView.setCountDownFinishedListener(mController);
    }

    public boolean isCountingDown() {
        return mCountDownView != null && mCountDownView.isCountingDown();
    }

    public void cancelCountDown() {
        if (mCountDownView == null)
            return;
        mCountDownView.cancelCountDown();
    }

    public void startCountDown(int sec, boolean playSound) {
        // Created on demand, so a countdown can start even if no timer has been shown yet.
        if (mCountDownView == null) {
            initializeCountDown();
        }
        mCountDownView.startCountDown(sec, playSound);
    }

    public void showPreferencesToast() {
        // The toast is built once and shown again on later calls.
        if (mNotSelectableToast == null) {
            String str = mActivity.getResources().getString(
                    com.android.camera2.R.string.not_selectable_in_scene_mode);
            mNotSelectableToast = Toast.makeText(mActivity, str, Toast.LENGTH_SHORT);
        }
        mNotSelectableToast.show();
    }

    @Override
    public void onSingleTapUp(View view, int x, int y) {
        // A tap first closes an open sub-menu and does nothing else. The filter controller is
        // always asked; each later controller is asked only if none before it closed anything.
        boolean dismissed = false;
        if (mFilterController != null) {
            dismissed = mFilterController.onBackPressed();
        }
        if (mScreenLayoutController != null) {
            dismissed = dismissed || mScreenLayoutController.onBackPressed();
        }
        if (mMaskController != null) {
            dismissed = dismissed || mMaskController.onBackPressed();
        }
        if (mTimeStampController != null) {
            dismissed = dismissed || mTimeStampController.onBackPressed();
        }
        if (dismissed) {
            return;
        }

        // What the tap does depends on the mode: blur mode places the blur and focuses there,
        // multi-capture mode only starts shutter focus and only in touch-capture mode, and any
        // other mode sends the tap to the controller for focus.
        if (isTouchBlurEnabled()) {
            setBlurPosition(x, y, true);
            mIsTouchBlur = true;

        } else if (mScreenLayoutController.isMultiCapture()) {
            if (mIsTouchCaptureMode) {
                mController.onShutterButtonFocus(true);
            }
            
        } else {
            mController.onSingleTapUp(null, x, y);
        }

        // In touch-capture mode the shutter is clicked after the tap has been routed, but only
        // while the shutter is enabled.
        if (mIsTouchCaptureMode && mShutterButton.isEnabled()) {
            mController.onShutterButtonClick();
        }
    }

    @Override
    public void onShowPress(View view, int x, int y) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        
        // Distances are absolute, so direction does not matter. A fling of 40 by 150 pixels
        // switches the camera; one of 200 by 150 goes to the sub-menu controllers.
        float distanceX = Math.abs(e1.getX() - e2.getX());
        float distanceY = Math.abs(e1.getY() - e2.getY());
        
        // A mostly vertical fling switches the camera
        if (distanceY > distanceX && distanceY > 100) {
            mSwitchCameraButton.callOnClick();
            return true;
        }
        
        if (mFilterController == null || mScreenLayoutController == null) {
            return false;
        }
        
        // The screen layout controller gets the first chance to handle a horizontal fling, then
        // the filter controller.
        if (mScreenLayoutController.onFling(mRenderOverlay, e1, e2, velocityX, velocityY)) {
            return true;
        }
        
        return mFilterController.onFling(mRenderOverlay, e1, e2, velocityX, velocityY);
    }

    public boolean onBackPressed() {

        // Open sub-menus are closed first, one per press, then the pie menu. After that a capture
        // intent is cancelled; otherwise the press counts as handled only while the camera is
        // busy.
        if (mFilterController != null && mFilterController.onBackPressed()) {
            return true;
        }

        if (mMaskController != null && mMaskController.onBackPressed()) {
            return true;
        }

        if (mScreenLayoutController != null && mScreenLayoutController.onBackPressed()) {
            return true;
        }

        if (mTimeStampController != null && mTimeStampController.onBackPressed()) {
            return true;
        }

        if (mPieRenderer != null && mPieRenderer.showsItems()) {
            mPieRenderer.hide();
            return true;
        }
        if (mController.isImageCaptureIntent()) {
            mController.onCaptureCancelled();
            return true;
        } else {
            return !mController.isCameraIdle();
        }

    }

    public void setDisplayOrientation(int orientation) {
        if (mFaceView != null) {
            mFaceView.setDisplayOrientation(orientation);
        }
    }

    public void setOrientation(int value) {
        // The converted orientation goes to the frame processor, the time stamp renderer and the
        // capture view; the thumbnail is rotated only while it is visible.
        mOrientation = DisplayUtil.getDeviceOrientation(value);
        mPreviewCallbackProcessor.setOrientation(mOrientation);
        if (mTimeStampRenderer != null) {
            mTimeStampRenderer.setOrientation(mOrientation);
        }
        mCaptureView.setOrientation(mOrientation);
        
        if (mThumbView != null && mThumbView.getVisibility() == View.VISIBLE) {
            mThumbView.setOrientation(mOrientation);
        }
    }

    public boolean isShutterPressed() {
        return mShutterButton.isPressed();
    }

    public void enableShutter(boolean enabled) {
        if (mShutterButton != null) {
            mShutterButton.setEnabled(enabled);
        }
        // A disabled shutter is drawn at 40% opacity, an enabled one fully opaque.
        if (enabled) {
            mShutterButton.setAlpha(1f);
        } else {
            mShutterButton.setAlpha(0.4f);
        }
    }

    public boolean isShutterButtonEnabled() {
        return mShutterButton.isEnabled();
    }

    public void pressShutterButton() {
        // Focus is requested in the way that fits touch mode before the button is shown as
        // pressed.
        if (mShutterButton.isInTouchMode()) {
            mShutterButton.requestFocusFromTouch();
        } else {
            mShutterButton.requestFocus();
        }
        mShutterButton.setPressed(true);
    }

    /**
     * Touch blur needs the toggle both checked and enabled, and the enabled state follows the
     * current screen layout's blur support.
     */
    public boolean isTouchBlurEnabled() {
        return mBlurButton != null && mBlurButton.isChecked() && mBlurButton.isEnabled();
    }

    // Block face drawing while the menu is open
    @Override
    public void onPieOpened(int centerX, int centerY) {
        if (mFaceView != null) {
            mFaceView.setBlockDraw(true);
        }
    }

    // Resume face drawing when the menu closes
    @Override
    public void onPieClosed() {
        if (mFaceView != null) {
            mFaceView.setBlockDraw(false);
        }
    }
    
    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public void setOnCaptureListener(OnPictureTakenListener listener) {
        mOnPictureTakenListener = listener;
    }

    public boolean isCapturePreview() {
        // True when the capture grid has more than one cell, for example 2 rows by 2 columns.
        return (mScreenLayoutController.getMultiCaptureRow()
                * mScreenLayoutController.getMultiCaptureCol() > 1);
    }

    public void showThumbLoading(boolean show) {
        View loading = mRootView.findViewById(com.bratevik.sticker.beauty.R.id.thumb_loading);
        if (loading != null) {
            loading.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A non-null URI is stored so initCameraSettings can show it again later; null also clears the
     * thumbnail and the stored URI.
     */
    public void setCaptureUri(Uri uri) {

        mThumbnailUri = uri;
        if (uri == null) {
            resetCaptureThumb();
        } else {
            AppSettings.writeLastCaptureUri(mActivity, mThumbnailUri);
        }
    }

    public void setCaptureThumbnail(Bitmap bitmap) {
        setCaptureThumbnail(bitmap, false);
    }

    public void setCaptureThumbnail(Bitmap bitmap, boolean copy) {
        if (bitmap == null || mGalleryButton == null) {
            return;
        }

        // When copying, an image larger than the gallery button is scaled so its longer side
        // matches the button's width; 4000x3000 with a 200-pixel button becomes 200x150. Otherwise
        // a full-size mutable copy is made.
        if (copy) {
            int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
            int thumbW = mGalleryButton.getWidth();

            if (max > thumbW && max > 0 && thumbW > 0) {
                int width = bitmap.getWidth() * thumbW / max;
                int height = bitmap.getHeight() * thumbW / max;
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            } else {
                bitmap = bitmap.copy(bitmap.getConfig(), true);
            }
        }

        // The circle-cropped bitmap is shown in mThumbView; the gallery button's width is used
        // only for sizing.
        bitmap = ShapeUtil.makeCircleBitmap(bitmap);

        mThumbView.setImageBitmap(bitmap);
        mThumbView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears partial captures, shows the controls again, and ends the capture state, so preview
     * frames reach the processor again.
     */
    public void resetCaptureUI() {
        mCaptureView.clear();
        showThumbLoading(false);
        
        mSettingButton.setVisibility(View.VISIBLE);
        mScreenLayoutController.showCaptureAtOnceButton(true);
        mTimeStampController.showTimeSelectionButton(true);
        showClearButton(true);
        
        mIsCaptureStarted = false;
    }

    public int getPreviewScreenPixels() {
        return mCameraPreview.getWidth() * mCameraPreview.getHeight();
    }

    public void sendCaptureEvent() {
        String screenlayout = null;
        if (mScreenLayoutController.isSquareLayout()) {
            screenlayout = "1:1";
        } else {
            screenlayout = "4:3";
        }
        String capture = "Capture " + screenlayout;

        boolean isMultiFilter = mScreenLayoutController.isMultiFilter();
        String multiFilter = mFilterController.getSelectedFilterName();

        // A grid with more than one cell outside multi-filter mode gets a label such as "Multi
        // capture 2x3"; otherwise the selected filter name is used.
        if (!isMultiFilter
                && mScreenLayoutController.getMultiCaptureCol()
                        * mScreenLayoutController.getMultiCaptureRow() > 1) {
            multiFilter = "Multi capture "
                    + mScreenLayoutController.getMultiCaptureCol()
                    + "x"
                    + mScreenLayoutController.getMultiCaptureRow();
        }
    }

    public boolean isMultiFilter() {
        return mScreenLayoutController.isMultiFilter();
    }

    public int getColumnByOrientation() {
        int orientation = mOrientation;
        int row = mScreenLayoutController.getMultiCaptureRow();
        int col = mScreenLayoutController.getMultiCaptureCol();
        // With orientation 90, 2 columns and 3 rows, this returns 3; getRowByOrientation then
        // returns 2.
        return orientation % 180 == 0 ? col : row;
    }

    public int getRowByOrientation() {
        int orientation = mOrientation;
        int row = mScreenLayoutController.getMultiCaptureRow();
        int col = mScreenLayoutController.getMultiCaptureCol();
        return orientation % 180 != 0 ? col : row;
    }

    @Override
    public void onCapturedBitmap(Bitmap bitmap, int orientation, boolean isThumb) {

        AppUtil.debugLog(TAG, "onCapturedBitmap, isThumb:" + isThumb + ", width(" + bitmap.getWidth() + ") height(" + bitmap.getHeight() + ")");
        // In multi-capture mode each bitmap fills one cell and is then recycled, so the caller
        // must not use it again. Until every cell is filled, the shutter is re-enabled and the
        // controller is told to continue; then the merged image takes its place.
        if (mCaptureView.isMultiCapture()) {
            boolean allCaptured = mCaptureView.setCapturedBitmap(bitmap);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            if (!allCaptured) {
                enableShutter(true);
                mController.resetCapture(true);
                return;
            }

            bitmap = mCaptureView.getCapturedBitmap();
        }
        mController.resetCapture(false);
        showThumbLoading(true);

        // Filter info is drawn only on a full image, never on a thumbnail.
        if (!isThumb) {
            mFilterController.drawFilterInfo(bitmap);
        }

        if (mOnPictureTakenListener != null) {
            // The logo and the time stamp are drawn only when a listener will receive the result;
            // the grid's columns and rows are swapped for a rotated capture.
            if (mCaptureView != null && mCaptureView.isLogoEnabled()) {
                mCaptureView.drawLogo(bitmap, orientation);
            }

            if (mTimeStampRenderer != null && mTimeStampRenderer.isVisible()) {
                mTimeStampRenderer.drawOnBitmap(bitmap, orientation);
            }

            int row = mScreenLayoutController.getMultiCaptureRow();
            int col = mScreenLayoutController.getMultiCaptureCol();

            mOnPictureTakenListener
                    .onBitmapTaken(bitmap, isThumb, 0, (orientation % 180 == 0) ? col : row,
                            (orientation % 180 == 0) ? row : col);
        }
    }

    public boolean captureBitmap(Bitmap sourceBitmap, boolean isSave) {
        showThumbLoading(true);
        return capture(sourceBitmap, isSave);
    }

    public boolean capturePreview() {
        return capture(null, false);
    }

    /**
     * The capture count is raised before rendering starts. A source bitmap is rendered with the
     * surface state passed along; without one, the current preview is captured. The result arrives
     * later in onCapturedBitmap.
     */
    private boolean capture(Bitmap sourceBitmap, boolean isSave) {
        if (mCaptureView != null) {
            mCaptureView.increaseCaptureCount();
        }
        boolean bFront = mController.isFrontCamera();
        int captureOrientation = mController.getCaptureOrientation();
        if (sourceBitmap != null) {
            mPreviewController.captureBitmap(sourceBitmap, isSave, bFront,
                    captureOrientation, mSurfaceTexture == null, this);
        } else {
            mPreviewController.capturePreview(bFront, captureOrientation, this);
        }
        // The returned value is the capture view's state at the time of the request, not the
        // result of this render.
        return mCaptureView.isCaptureDone();
    }

    public void captureStarted() {
        mIsCaptureStarted = true;
        showThumbLoading(true);
    }

    public void captureFinished() {
        resetCaptureUI();
    }

    public boolean setBlurPosition(int x, int y, boolean notify) {
        
        Log.d(TAG, "setBlurPosition(), x = " + x + ", y = " + y);
        
        View preview = mRootView.findViewById(com.bratevik.sticker.beauty.R.id.preview_layout);
        // The region starts at 0,0 in the preview's own coordinates, so taps outside its size
        // return false and the left and top offsets below are zero.
        Rect region = new Rect(0, 0, preview.getWidth(), preview.getHeight());

        if (region != null && region.contains(x, y)) {

            // Only tap-driven calls notify the controller, which starts focusing at that point;
            // calls coming from the focus path pass false.
            if (mController != null && notify) {
                mController.onSingleTapUp(null, x, y);
            }

            float radius_ratio = BLUR_RADIUS;

            if (!mIsSwitchingCamera) {
                // A 1080x1440 preview gives a radius of 576. Each placement restarts the hide
                // timer, and the indicator is not redrawn while a camera switch is in progress.
                int radius = (int) (Math.max(region.width(), region.height()) * radius_ratio);
                mMainHandler.removeCallbacks(mResetTouchBlur);
                mMainHandler.postDelayed(mResetTouchBlur, RESET_TOUCH_BLUR_DELAY);

                mPieRenderer.hideBlur();

                // The last argument is true when the camera does not support focus areas.
                mPieRenderer.showBlur(x, y, radius, region, !mController.isFocusAreaSupported());
            }

            x -= region.left;
            y -= region.top;

            if (mFilterController != null) {
                // The filter always receives the position, even during a camera switch, together
                // with the region size and the radius fraction.
                mFilterController
                        .setBlurPosition(x, y, region.width(), region.height(), radius_ratio);
            }

            return true;
        }

        return false;
    }

    private Runnable mResetTouchBlur = new Runnable() {
        @Override
        public void run() {
            if (mPieRenderer != null) {
                mPieRenderer.hideBlur();
            }
        }
    };

    private Runnable mPreviewStarted = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "onPreviewStarted()");
        }
    };

    /**
     * The controller may adjust the requested index, and the shown value uses the index it
     * returns. Pie focus is blocked from the start of a zoom until its end.
     */
    private class ZoomChangeListener implements ZoomRenderer.OnZoomChangedListener {
        @Override
        public void onZoomValueChanged(int index) {
            int newIndex = mController.onZoomChanged(index);
            if (mZoomRenderer != null) {
                mZoomRenderer.setZoomValue(mZoomRatios.get(newIndex));
            }
        }

        @Override
        public void onZoomStart() {
            if (mPieRenderer != null) {
                mPieRenderer.setBlockFocus(true);
            }
        }

        @Override
        public void onZoomEnd() {
            if (mPieRenderer != null) {
                mPieRenderer.setBlockFocus(false);
            }
        }
    }

    private void showClearButton(boolean show) {
        // The clear button is hidden while the filter or screen layout sub-menu is visible or when
        // the user chose to hide it; only otherwise does the show argument decide.
        boolean visible = (mFilterController != null && mFilterController.isVisible()) ||
                (mScreenLayoutController != null && mScreenLayoutController.isVisible());

        visible = AppSettings.readClearHidden(mActivity) || visible;
        
        if (visible) {
            mClearButton.setVisibility(View.GONE);
        } else {
            mClearButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void startFilterChangeAnimation(String newFilterName) {
        // Both name text views receive the same name before the shared container is animated.
        TextView filterNameText = (TextView) mActivity.findViewById(com.bratevik.sticker.beauty.R.id.filter_name);
        filterNameText.setText(newFilterName);
        filterNameText = (TextView) mActivity.findViewById(com.bratevik.sticker.beauty.R.id.filter_name_bold);
        filterNameText.setText(newFilterName);
        final View nameContainer = mActivity.findViewById(com.bratevik.sticker.beauty.R.id.filter_name_container);

        // The animation and its listener are created once; the container is shown at the start of
        // each run and made invisible at the end.
        if (mFilterChangeAnim == null) {
            mFilterChangeAnim = AnimationUtils.loadAnimation(mActivity, R.anim.btn_radio_to_off_mtrl_ring_outer_animation);
            mFilterChangeAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    nameContainer.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    nameContainer.setVisibility(View.INVISIBLE);
                }
            });
        }
        // Resetting and clearing before starting makes a quick second filter change restart the
        // animation from the beginning.
        mFilterChangeAnim.reset();
        nameContainer.clearAnimation();
        nameContainer.startAnimation(mFilterChangeAnim);
    }

    public interface OnPictureTakenListener {
        public void onBitmapTaken(Bitmap bitmap, boolean isThumb, int cameraId, int col, int row);
    }

    public void destroyPreviewRenderer() {
    }
    

    /**
     * Fades the message box out; it runs on its 5-second timer or when the box is tapped.
     */
    private Runnable mDismissMessageBoxRunnable = new Runnable() {
        @Override
        public void run() {
            CameraUtil.fadeOut(mMessageBox);
        }
    };

    public void overrideSettings(String ... keyValues) {
    }

    private SubMenuListener.OnSubMenuVisibilityChangedListener mOnSubMenuVisibilityChangedListener = new SubMenuListener.OnSubMenuVisibilityChangedListener() {
        @Override
        public void onSubMenuVisibilityChanged(View submenu, boolean showSubMenu) {
                    
            // A null submenu is given id -1, so it matches neither branch below and only the
            // bottom controls change.
            int id = submenu != null ? submenu.getId() : -1;
            // Move the radial control out of the submenu's way
            View circular = mRootView.findViewById(R.id.radial);
            
            // The filter sub-menu hides the radial control completely.
            if (id == com.bratevik.sticker.beauty.R.id.submenu_filter) {
                int vis = showSubMenu ? View.GONE : View.VISIBLE;
                circular.setVisibility(vis);
                
            } else if(submenu != null && circular != null) {
                
                // For other sub-menus the radial control is pushed up when its bottom would cover
                // the sub-menu's top. With the control at screen y 1500, 200 high, and the
                // sub-menu at y 1600, it moves up by 100; closing the sub-menu resets it.
                if(showSubMenu) {
                    int location[] = new int[2];
                    circular.getLocationOnScreen(location);
                    int ty = location[1];
                    float y = submenu.getY();
                    if(y < ty+circular.getHeight()) {
                        circular.setTranslationY(y - (ty+circular.getHeight()));
                    }
                } else {
                    circular.setTranslationY(0);
                }
                
            }
            
            // Hide the bottom controls while a submenu is shown
            View bottom = mRootView.findViewById(com.bratevik.sticker.beauty.R.id.control_bottom_up);
            if (bottom != null) {
                int vis = showSubMenu ? View.INVISIBLE : View.VISIBLE;
                bottom.setVisibility(vis);
            }
        }
    };

    private SubMenuListener.OnTakePictureListener mOnTakePictureListener = new SubMenuListener.OnTakePictureListener() {
        @Override
        public void onTakePicture() {
            // Requests from sub-menus are ignored while the shutter is disabled.
            if (!mShutterButton.isEnabled()) {
                return;
            }
            mController.onShutterButtonClick();
        }
    };

    private SubMenuListener.OnShowMessageBoxListener mOnShowMessageboxListener = new SubMenuListener.OnShowMessageBoxListener() {
        @Override
        public void showMessageBox(int resId, int bottomMargin) {
            // The message box is inflated into the root view on first use and reused afterwards.
            if(mMessageBox == null) {
                View root = mActivity.getLayoutInflater().inflate(com.bratevik.sticker.beauty.R.layout.layout_message_box, (ViewGroup)mRootView, true);
                mMessageBox = (ViewGroup) root.findViewById(com.bratevik.sticker.beauty.R.id.message_box_container);
                mMessageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDismissMessageBoxRunnable.run();
                    }
                });
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mMessageBox.getLayoutParams();
            lp.bottomMargin = bottomMargin;
            mMessageBox.setLayoutParams(lp);
            
            TextView text = (TextView) mMessageBox.findViewById(com.bratevik.sticker.beauty.R.id.message_box_text);
            if(text != null) {
                text.setText(resId);
            }
            
            CameraUtil.fadeIn(mMessageBox);
            // Each new message restarts the 5-second dismiss timer, so an earlier message's timer
            // cannot hide the new text.
            mMainHandler.removeCallbacks(mDismissMessageBoxRunnable);
            mMainHandler.postDelayed(mDismissMessageBoxRunnable, 5000);
        }

        @Override
        public void hideMessageBox() {
            clearMessageBox();
        }
    };

    /**
     * Set on the first preview frame.
     */
    private boolean mIsPreviewStarted = false;

    /**
     * Closes the filter, screen layout and time stamp sub-menus, stops the countdown and the time
     * ticks, clears faces, dismisses any dialog, pauses GL rendering and drops the surface
     * reference, since the surface may not survive the pause.
     */
    public void onPause() {
        if (mFilterController != null) {
            mFilterController.onBackPressed();
        }
        if (mScreenLayoutController != null) {
            mScreenLayoutController.onBackPressed();
        }
        if (mTimeStampController != null) {
            mTimeStampController.onBackPressed();
        }

        cancelCountDown();

        mTimeTickHelper.unregisterAll();

        if (mFaceView != null)
            mFaceView.clear();

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = null;

        if (mCameraPreview != null) {
            mCameraPreview.onPause();
        }
        mSurfaceTexture = null;

        clearMessageBox();
    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onResume() {
        if (mCameraPreview != null) {
            mCameraPreview.onResume();
        }
    }

    /**
     * A pending thumbnail load is removed so it cannot run after the renderer is destroyed.
     */
    public void onDestroy() {
        mMainHandler.removeCallbacks(mLoadThumbRunnable);
        
        if (mPreviewController != null) {
            mPreviewController.destroy();
        }
        
        if (mCaptureView != null) {
            mCaptureView.clear();
        }
    }

    public void initDisplayChangeListener() {
        ((CameraRootView) mRootView).setDisplayChangeListener(this);
    }

    public void removeDisplayChangeListener() {
        ((CameraRootView) mRootView).removeDisplayChangeListener();
    }

    /**
     * Focus feedback is drawn by the face view while it shows faces, and by the pie renderer
     * otherwise.
     */
    private FocusIndicator getFocusIndicator() {
        return (mFaceView != null && mFaceView.faceExists()) ? mFaceView : mPieRenderer;
    }

    private void clearMessageBox(){
        // Only a visible box is hidden, and its pending auto-dismiss is cancelled with it.
        if(mMessageBox != null && mMessageBox.getVisibility() == View.VISIBLE){
            mMainHandler.removeCallbacks(mDismissMessageBoxRunnable);
            mMessageBox.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean hasFaces() {
        return (mFaceView != null && mFaceView.faceExists());
    }

    public void clearFaces() {
        if (mFaceView != null)
            mFaceView.clear();
    }

    @Override
    public void clearFocus() {
        FocusIndicator indicator = getFocusIndicator();
        if (indicator != null)
            indicator.clear();
    }

    @Override
    public void setFocusPosition(int x, int y) {
        // Marks the next focus cycle as touch focus, so its start and result are shown.
        mIsTouchFocus = true;
        mPieRenderer.setFocus(x, y);
    }

    @Override
    public void onFocusStarted() {
        // Feedback is drawn only in touch-blur mode or for touch focus. Unless a tap has already
        // placed the blur, it moves to the pie's focus point; the tap flag is used once here and
        // cleared.
        if (!isTouchBlurEnabled() && !mIsTouchFocus) {
            return;
        }
        getFocusIndicator().showStart();

        if (!mIsTouchBlur) {
            setBlurPosition(mPieRenderer.getFocusX(), mPieRenderer.getFocusY(), false);
        }
        mIsTouchBlur = false;
    }

    @Override
    public void onFocusSucceeded(boolean timeout) {
        if (!isTouchBlurEnabled() && !mIsTouchFocus) {
            return;
        }
        getFocusIndicator().showSuccess(timeout);
        mIsTouchFocus = false;
    }

    @Override
    public void onFocusFailed(boolean timeout) {
        if (!isTouchBlurEnabled() && !mIsTouchFocus) {
            return;
        }

        getFocusIndicator().showFail(timeout);
        mIsTouchFocus = false;
    }

    @Override
    public void pauseFaceDetection() {
        if (mFaceView != null)
            mFaceView.pause();
    }

    @Override
    public void resumeFaceDetection() {
        if (mFaceView != null)
            mFaceView.resume();
    }

    /**
     * Clears old faces, then shows the face view with the given rotation and mirroring before
     * resuming detection.
     */
    public void onStartFaceDetection(int orientation, boolean mirror) {
        mFaceView.clear();
        mFaceView.setVisibility(View.VISIBLE);
        mFaceView.setDisplayOrientation(orientation);
        mFaceView.setMirror(mirror);
        mFaceView.resume();
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, CameraManager.CameraProxy camera) {
        // Each non-null face's rectangle, and its eye positions when both exist, is logged before
        // the whole array goes to the face view.
        for(Camera.Face face : faces) {
            if(face != null) {
                Log.d(TAG, "face, left("+face.rect.left+"), top("+face.rect.top+", right("+face.rect.right+"), bottom("+face.rect.bottom+")");
                if(face.leftEye != null && face.rightEye != null) {
                    Log.d(TAG, "eye left("+face.leftEye.x+", "+face.leftEye.y+"), right("+face.rightEye.x+", "+face.rightEye.y+")");
                } else {
                    Log.d(TAG, "eye info is empty");
                }
            }
        }
        mFaceView.setFaces(faces);
    }

    public boolean readyToCapture() {
        return true;
    }

    @Override
    public void showGpsOnScreenIndicator(boolean hasSignal) {
    }

    @Override
    public void hideGpsOnScreenIndicator() {
    }

    @Override
    public void onDisplayChanged() {
        Log.d(TAG, "Device flip detected.");
        // The control layout is checked for a flip before the controller updates the camera
        // orientation.
        mCameraControls.checkLayoutFlip();
        mController.updateCameraOrientation();
    }

    public void setSwipingEnabled(boolean enable) {
    }

    private void lockTimeStampUI(boolean lock) {
    }

    @Override
    public void onPreviewFrame(byte[] data, CameraManager.CameraProxy camera) {
        if (!mIsPreviewStarted) {
            mIsPreviewStarted = true;
        }
        // Frames go to the processor only while no capture is running. The buffer is always given
        // back to the camera so that it can be reused for later frames.
        if (!mIsCaptureStarted) {
            mPreviewCallbackProcessor.onPreviewFrame(data);
        }
        camera.addCallbackBuffer(data);
    }
}
