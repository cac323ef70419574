package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;

import com.android.camera.ui.CountDownView;
import com.android.camera.util.CameraUtil;
import com.android.camera2.R;
import com.android.jcam.AppSettings;
import com.bratevik.sticker.beauty.CameraPreferences;
import com.drarerix.utils.DisplayUtil;

import java.io.File;
import java.util.List;

/**
 * The photo mode's controller. It opens the camera through CameraHolder/CameraManager, runs its
 * preview into PhotoUI's SurfaceTexture and turns the UI's focus, zoom, flash, exposure, timer,
 * camera switch and shutter into camera calls. A picture (the camera's JPEG, or the preview frame
 * for a grid) goes through PhotoUI's filters and composition and is saved through
 * MediaSaveService: to the gallery, or to the caller's file for a capture intent.
 */
public class PhotoModule implements ShutterButton.OnShutterButtonListener,
        CountDownView.OnCountDownFinishedListener,
        CameraPreference.OnPreferenceChangedListener,
        PhotoUI.OnPictureTakenListener,
        MediaSaveService.OnMediaSavedListener {
    /**
     * getCameraState() reports IDLE, FOCUSING or SNAPSHOT_IN_PROGRESS only while a preview runs,
     * and PREVIEW_STOPPED otherwise.
     */
    private static final String TAG = "PhotoModule";

    // Camera states, as getCameraState() reports them.
    public static final int PREVIEW_STOPPED = 0;
    public static final int IDLE = 1;
    public static final int FOCUSING = 2;
    public static final int SNAPSHOT_IN_PROGRESS = 3;

    private static final String KEY_CAMERA_ID = "pref_camera_id_key";
    private static final String KEY_TIMER = "pref_camera_timer_key";
    // PhotoUI reads the torch state under this key.
    private static final String KEY_FLASH_MODE = "pref_camera_video_flashmode_key";
    // The timer's seconds, in the order of the timer button's icons.
    private static final String[] TIMER_VALUES = {"0", "3", "10"};
    // Between the shots of a grid taken at once, in ms.
    private static final int CAPTURE_AT_ONCE_DELAY = 1000;

    private CameraActivity mActivity;
    private PhotoUI mUI;
    private ComboPreferences mPreferences;
    private PreferenceGroup mPreferenceGroup;
    private FocusOverlayManager mFocusManager;
    private LocationManager mLocationManager;
    private OrientationEventListener mOrientationListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private CameraManager.CameraProxy mCameraDevice;
    private Camera.Parameters mParameters;
    private int mCameraId;
    private int mCameraState = PREVIEW_STOPPED;
    private int mDisplayOrientation;
    // The device's orientation, rounded to 0, 90, 180 or 270.
    private int mOrientation;
    private boolean mPaused = true;
    private boolean mFirstTimeInitialized;

    private boolean mIsImageCaptureIntent;
    // The caller's EXTRA_OUTPUT for a capture intent.
    private Uri mSaveUri;
    private int mCaptureOrientation;
    private long mCaptureStartTime;

    private final CameraManager.CameraPictureCallback mJpegCallback =
            new CameraManager.CameraPictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, CameraManager.CameraProxy camera) {
            // A picture that arrives after onPause is dropped, and the preview is not restarted
            // for it.
            if (mPaused) {
                return;
            }
            // The camera stops its preview for a picture.
            camera.startPreview();
            Bitmap bitmap = decodeJpeg(data);
            if (bitmap == null) {
                Log.e(TAG, "cannot decode the picture");
                // With false the capture ends, so a JPEG that cannot be decoded gives the shutter
                // back.
                resetCapture(false);
                return;
            }
            // False marks the camera's JPEG, as opposed to a preview frame taken for a grid.
            mUI.captureBitmap(bitmap, false);
        }
    };

    // Shoots the next cell of a grid taken at once until every cell has its shot.
    private final Runnable mCapturePreview = new Runnable() {
        @Override
        public void run() {
            // While capturePreview() returns false, the next shot follows 1000 ms later. A pause
            // ends the chain, and onPause also removes any shot already posted.
            if (!mPaused && !mUI.capturePreview()) {
                mHandler.postDelayed(this, CAPTURE_AT_ONCE_DELAY);
            }
        }
    };

    public void init(CameraActivity activity, View parent) {
        mActivity = activity;
        Intent intent = activity.getIntent();
        mIsImageCaptureIntent = MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction());
        if (mIsImageCaptureIntent) {
            // This stays null when the caller passes no EXTRA_OUTPUT. The picture then goes to the
            // gallery, and its uri is handed back to the caller.
            mSaveUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        }
        mPreferences = new ComboPreferences(activity);
        mCameraId = mPreferences.getInt(KEY_CAMERA_ID, 0);
        // A stored id can be higher than this device's camera count, so it falls back to camera 0.
        if (mCameraId >= CameraHolder.instance().getNumberOfCameras()) {
            mCameraId = 0;
        }
        // From here on, per-camera values such as the torch and exposure are read under this id.
        mPreferences.setLocalId(activity, mCameraId);
        mPreferenceGroup = new PreferenceGroup(new ListPreference(mPreferences, KEY_TIMER,
                activity.getString(R.string.pref_camera_timer_default), TIMER_VALUES));

        mUI = new PhotoUI(activity, this, mPreferences, parent);
        mUI.setOnCaptureListener(this);
        mFocusManager = new FocusOverlayManager(mUI);
        mLocationManager = new LocationManager(activity, mUI);
        mOrientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                // The device lies flat, so the last orientation is kept.
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // This rounds to the nearest quarter turn: 44 gives 0, 46 gives 90, and 350 gives
                // 395 / 90 * 90 = 360, then 0.
                int rounded = ((orientation + 45) / 90 * 90) % 360;
                if (rounded != mOrientation) {
                    mOrientation = rounded;
                    mUI.setOrientation(rounded);
                }
            }
        };
    }

    public void onResume() {
        mPaused = false;
        openCamera();
        mUI.onResume();
        mUI.initDisplayChangeListener();
        mUI.updateIfNeeded();
        mOrientationListener.enable();
        mLocationManager.recordLocation(CameraPreferences.readGeoTag(mActivity));
    }

    public void onPause() {
        // The flag is set first, so callbacks already queued (the JPEG, grid shots) see the pause.
        mPaused = true;
        mHandler.removeCallbacks(mCapturePreview);
        // The preview stops before the camera is released.
        stopPreview();
        closeCamera();
        mUI.onPause();
        mUI.removeDisplayChangeListener();
        mOrientationListener.disable();
        mLocationManager.recordLocation(false);
    }

    public void onDestroy() {
        mUI.onDestroy();
    }

    public boolean onBackPressed() {
        return mUI.onBackPressed();
    }

    // The volume, camera and centre keys are the shutter; it fires when the key comes up.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Shutter keys are consumed on the way down too, so the volume keys do not change the
        // volume.
        return isShutterKey(keyCode);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!isShutterKey(keyCode)) {
            return false;
        }
        // Before the first camera open, or while the shutter is off, the key is swallowed and does
        // nothing.
        if (mFirstTimeInitialized && mUI.isShutterButtonEnabled()) {
            onShutterButtonClick();
        }
        return true;
    }

    private static boolean isShutterKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_DPAD_CENTER;
    }

    /**
     * Opens the camera, sets it up and hands it to the UI; the preview starts here when the
     * surface is already there, or else when PhotoUI reports it ready.
     */
    private void openCamera() {
        // A device without cameras (an emulator, a host) shows the screen without a preview.
        mCameraDevice = mCameraId < CameraHolder.instance().getNumberOfCameras()
                ? CameraManager.instance().cameraOpen(mCameraId) : null;
        if (mCameraDevice == null) {
            Log.e(TAG, "cannot open camera " + mCameraId);
            return;
        }
        // The parameters are read once and edited in place. Every change is pushed back with
        // setParameters.
        mParameters = mCameraDevice.getParameters();
        initParameters();
        mFocusManager.setCamera(mCameraDevice);
        updateCameraOrientation();
        mUI.onCameraOpened(mPreferenceGroup, mPreferences, mParameters, this);
        // This runs once for the module, not on each open; a camera switch opens again.
        if (!mFirstTimeInitialized) {
            mUI.initializeFirstTime();
            mFirstTimeInitialized = true;
        }
        // When the surface is not there yet this returns at once, and onPreviewUIReady starts the
        // preview later.
        startPreview();
    }

    private void closeCamera() {
        if (mCameraDevice == null) {
            return;
        }
        // The callbacks are cleared before release, so no frame or face reaches the UI afterwards.
        mCameraDevice.setPreviewDataCallbackWithBuffer(null);
        mCameraDevice.setFaceDetectionCallback(null);
        mCameraDevice.release();
        mCameraDevice = null;
        mFocusManager.setCamera(null);
        // The state is reset so the next startPreview does not stop a preview on the new device.
        mCameraState = PREVIEW_STOPPED;
    }

    /**
     * Picture and preview at their largest 4:3 sizes, continuous focus, and the torch and exposure
     * stored for this camera.
     */
    private void initParameters() {
        Camera.Size size = largest4to3(mParameters.getSupportedPictureSizes());
        if (size != null) {
            mParameters.setPictureSize(size.width, size.height);
        }
        size = largest4to3(mParameters.getSupportedPreviewSizes());
        if (size != null) {
            mParameters.setPreviewSize(size.width, size.height);
        }
        if (CameraUtil.isSupported(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                mParameters.getSupportedFocusModes())) {
            mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        String flash = mPreferences.getString(KEY_FLASH_MODE,
                mActivity.getString(R.string.pref_camera_flashmode_default));
        if (CameraUtil.isSupported(flash, mParameters.getSupportedFlashModes())) {
            mParameters.setFlashMode(flash);
        }
        int exposure = mPreferences.getInt(CameraSettings.KEY_EXPOSURE, 0);
        // A stored value is clamped to this camera's range. For example, 5 with a range of -3..3
        // becomes 3.
        mParameters.setExposureCompensation(Math.max(mParameters.getMinExposureCompensation(),
                Math.min(mParameters.getMaxExposureCompensation(), exposure)));
        mCameraDevice.setParameters(mParameters);
    }

    /**
     * Returns the widest size with width:height exactly 4:3. For example, 4000x3000 passes (12000
     * == 12000) and 1920x1080 fails. Returns null for a null list or one with no 4:3 size, and the
     * camera's own size then stays.
     */
    private static Camera.Size largest4to3(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                if (s.width * 3 == s.height * 4 && (best == null || s.width > best.width)) {
                    best = s;
                }
            }
        }
        return best;
    }

    /**
     * Returns without effect while paused, with no camera, or with no surface yet. A preview that
     * is already running is stopped and started again.
     */
    private void startPreview() {
        SurfaceTexture surface = mUI.getSurfaceTexture();
        if (mPaused || mCameraDevice == null || surface == null) {
            return;
        }
        if (mCameraState != PREVIEW_STOPPED) {
            stopPreview();
        }
        mCameraDevice.setPreviewTexture(surface);
        Camera.Size size = mParameters.getPreviewSize();
        // The UI gets the size and orientation before the frames start.
        mUI.setPreviewSize(size.width, size.height, mDisplayOrientation, isFrontCamera());
        mCameraDevice.startPreview();
        mCameraState = IDLE;
        mUI.onPreviewStarted(true);
        // Face detection runs only where the camera can find faces; stopPreview checks the same
        // way.
        if (mParameters.getMaxNumDetectedFaces() > 0) {
            mCameraDevice.setFaceDetectionCallback(mUI);
            mCameraDevice.startFaceDetection();
            mUI.onStartFaceDetection(mDisplayOrientation, isFrontCamera());
        }
    }

    public void stopPreview() {
        if (mCameraDevice != null && mCameraState != PREVIEW_STOPPED) {
            if (mParameters.getMaxNumDetectedFaces() > 0) {
                mCameraDevice.stopFaceDetection();
            }
            mCameraDevice.stopPreview();
            mUI.onPreviewStarted(false);
        }
        // The state ends at PREVIEW_STOPPED even when no camera is open.
        mCameraState = PREVIEW_STOPPED;
    }

    public void onPreviewUIReady() {
        startPreview();
    }

    public void onPreviewUIDestroyed() {
        stopPreview();
    }

    public void onPreviewRectChanged(Rect previewRect) {
        mFocusManager.setPreviewRect(previewRect);
    }

    /**
     * Turns the preview to the display as it is now (after a 180 degree turn of the device, too).
     */
    public void updateCameraOrientation() {
        if (mCameraDevice == null) {
            return;
        }
        // getRotation() gives 0..3 for quarter turns, so this is 0, 90, 180 or 270.
        int degrees = mActivity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        Camera.CameraInfo info = CameraHolder.instance().getCameraInfo()[mCameraId];
        if (isFrontCamera()) {
            // The front camera's preview is mirrored, so it turns the other way.
            mDisplayOrientation = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // For example, a back sensor at 90 on a display turned 270 gives (90 - 270 + 360) %
            // 360 = 180. A front sensor at 270 with the display at 90 gives (360 - 0) % 360 = 0.
            mDisplayOrientation = (info.orientation - degrees + 360) % 360;
        }
        mCameraDevice.setDisplayOrientation(mDisplayOrientation);
        mFocusManager.setDisplay(isFrontCamera(), mDisplayOrientation);
        mUI.setDisplayOrientation(mDisplayOrientation);
    }

    public int getCameraId() {
        return mCameraId;
    }

    public boolean isFrontCamera() {
        Camera.CameraInfo[] info = CameraHolder.instance().getCameraInfo();
        // An id beyond the camera list counts as not front.
        return mCameraId < info.length
                && info[mCameraId].facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public int getCameraState() {
        // FOCUSING is not stored; it is read from the focus manager while the preview idles.
        if (mCameraState == IDLE && mFocusManager.getState() == FocusOverlayManager.STATE_FOCUSING) {
            return FOCUSING;
        }
        return mCameraState;
    }

    public boolean isCameraIdle() {
        // A stopped preview counts as idle, too.
        return mCameraState == IDLE || mCameraState == PREVIEW_STOPPED;
    }

    @Override
    public void onCameraPickerClicked(int cameraId) {
        // Picking the camera already open does nothing.
        if (mPaused || cameraId == mCameraId) {
            return;
        }
        Log.d(TAG, "switch to camera " + cameraId);
        stopPreview();
        closeCamera();
        mCameraId = cameraId;
        // The new id is stored and made local before openCamera, so the new camera reads its own
        // torch and exposure.
        mPreferences.edit().putInt(KEY_CAMERA_ID, cameraId).apply();
        mPreferences.setLocalId(mActivity, cameraId);
        openCamera();
    }

    public void onSingleTapUp(View view, int x, int y) {
        // Taps focus only while the preview idles. They are ignored during a shot or with no
        // preview.
        if (mCameraState == IDLE) {
            mFocusManager.onSingleTapUp(x, y);
        }
    }

    public void cancelAutoFocus() {
        mFocusManager.cancelAutoFocus();
    }

    public boolean isFocusAreaSupported() {
        return mFocusManager.isFocusAreaSupported();
    }

    // The torch; the choice is kept per camera.
    public void setFlashMode(boolean on) {
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // The choice is stored even when the camera is closed or has no such mode. The next open
        // applies it if supported.
        mPreferences.edit().putString(KEY_FLASH_MODE, mode).apply();
        if (mCameraDevice != null
                && CameraUtil.isSupported(mode, mParameters.getSupportedFlashModes())) {
            mParameters.setFlashMode(mode);
            mCameraDevice.setParameters(mParameters);
        }
    }

    public void changeExposureCompensation(int value) {
        if (mCameraDevice != null) {
            mParameters.setExposureCompensation(value);
            mCameraDevice.setParameters(mParameters);
        }
    }

    public int onZoomChanged(int index) {
        if (mCameraDevice != null) {
            mParameters.setZoom(index);
            mCameraDevice.setParameters(mParameters);
        }
        return index;
    }

    /**
     * Preview frames go to PhotoUI (for the masks' face detection) in a buffer that PhotoUI
     * hands back after each frame. False when no preview runs.
     */
    public boolean startPreviewCallback() {
        if (mCameraDevice == null || mCameraState == PREVIEW_STOPPED) {
            return false;
        }
        Camera.Size size = mParameters.getPreviewSize();
        int bits = ImageFormat.getBitsPerPixel(mParameters.getPreviewFormat());
        mCameraDevice.setPreviewDataCallbackWithBuffer(mUI);
        // One buffer of width * height * bits / 8 bytes. For example, 640x480 at 12 bits per pixel
        // is 460800 bytes.
        mCameraDevice.addCallbackBuffer(new byte[size.width * size.height * bits / 8]);
        return true;
    }

    public void stopPreviewCallback() {
        if (mCameraDevice != null) {
            mCameraDevice.setPreviewDataCallbackWithBuffer(null);
        }
    }

    public void enableRecordingLocation(boolean enable) {
        CameraPreferences.writeGeoTag(mActivity, enable);
        mLocationManager.recordLocation(enable);
    }

    public int getCaptureOrientation() {
        return DisplayUtil.getDeviceOrientation(mOrientation);
    }

    @Override
    public void onShutterButtonFocus(boolean pressed) {
        // Focus follows taps on the preview; a press of the shutter needs nothing before its click.
    }

    @Override
    public void onShutterButtonClick() {
        // A press during a countdown, or while a shot is under way, is ignored.
        if (mPaused || mCameraState != IDLE || mUI.isCountingDown()) {
            return;
        }
        // The value comes from TIMER_VALUES: 0 shoots at once, and 3 or 10 counts down first.
        int seconds = Integer.parseInt(mPreferences.getString(KEY_TIMER,
                mActivity.getString(R.string.pref_camera_timer_default)));
        if (seconds > 0) {
            // The countdown plays its sound unless the shutter is muted.
            mUI.startCountDown(seconds, !CameraPreferences.getBoolean(mActivity,
                    CameraPreferences.key_settings_shutter_mute, false));
            return;
        }
        capture();
    }

    @Override
    public void onCountDownFinished() {
        // capture() checks the pause and state again, since they may have changed during the
        // countdown.
        capture();
    }

    /**
     * A grid (more than one cell) is shot from the preview, one cell a press or all at once; a
     * single picture is the camera's JPEG.
     */
    private void capture() {
        if (mPaused || mCameraState != IDLE) {
            return;
        }
        // The state is set before any camera call, so further presses are refused until
        // resetCapture.
        mCameraState = SNAPSHOT_IN_PROGRESS;
        // The time and orientation are fixed at the press; every shot of the grid is saved with
        // them.
        mCaptureStartTime = System.currentTimeMillis();
        mCaptureOrientation = getCaptureOrientation();
        mUI.enableShutter(false);
        mUI.captureStarted();
        mUI.animateFlash();
        if (mUI.isCapturePreview()) {
            // The first grid shot is taken at once; later ones come through the handler.
            mCapturePreview.run();
        } else {
            mCameraDevice.takePicture(null, mJpegCallback);
        }
    }

    /**
     * The picture turned (and for the front camera mirrored) as the preview shows it.
     */
    private Bitmap decodeJpeg(byte[] data) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // The turn is the sensor's mounting angle. For example, 90 turns a 4000x3000 picture into
        // 3000x4000. The mirror is applied after the turn.
        matrix.postRotate(CameraHolder.instance().getCameraInfo()[mCameraId].orientation);
        if (isFrontCamera()) {
            matrix.postScale(-1, 1);
        }
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        // createBitmap can hand back the source itself when nothing changes, and recycling it then
        // would free the result.
        if (turned != bitmap) {
            bitmap.recycle();
        }
        return turned;
    }

    /**
     * PhotoUI calls this once a shot is composed: with true while the grid waits for more shots,
     * with false when the picture is complete.
     */
    public void resetCapture(boolean continuing) {
        // Only a shot under way returns to IDLE. A preview stopped meanwhile stays
        // PREVIEW_STOPPED.
        if (mCameraState == SNAPSHOT_IN_PROGRESS) {
            mCameraState = IDLE;
        }
        // Only a complete picture ends the capture in the UI and enables the shutter again.
        if (!continuing) {
            mUI.captureFinished();
            mUI.enableShutter(true);
        }
    }

    /**
     * This saves a composed picture: to the caller's file for a capture intent with EXTRA_OUTPUT,
     * to a temp file for a review without auto-save, or else to the gallery.
     */
    @Override
    public void onBitmapTaken(Bitmap bitmap, boolean isThumb, int cameraId, int col, int row) {
        MediaSaveService service = mActivity.getMediaSaveService();
        // With no bound service the picture is lost; only the loading state is cleared.
        if (service == null) {
            Log.e(TAG, "MediaSaveService is not bound, the picture is dropped");
            mUI.showThumbLoading(false);
            return;
        }
        Location loc = mLocationManager.getCurrentLocation();
        if (mIsImageCaptureIntent && mSaveUri != null) {
            service.saveBitmapToTemp(bitmap, null, mSaveUri, mCaptureStartTime,
                    mCaptureOrientation, loc, this);
            return;
        }
        // The grid's size is kept for the review opened when the save completes.
        mReviewCol = col;
        mReviewRow = row;
        if (!mIsImageCaptureIntent && AppSettings.readShowAfterCapture(mActivity)
                && !AppSettings.getBoolean(mActivity, AppSettings.key_settings_auto_save)) {
            // Without auto-save the review saves only when asked; the picture waits in a temp file.
            Uri temp = Uri.fromFile(new File(mActivity.getCacheDir(), "capture-temp.jpg"));
            service.saveBitmapToTemp(bitmap, null, temp, mCaptureStartTime, mCaptureOrientation,
                    loc, mReviewListener);
            return;
        }
        if (!mIsImageCaptureIntent) {
            // A copy: the save recycles the bitmap.
            mUI.setCaptureThumbnail(bitmap, true);
        }
        service.saveBitmapToGallery(bitmap, null, null, mCaptureStartTime, mCaptureOrientation,
                loc, this);
    }

    /**
     * A single cell until a picture has been taken.
     */
    private int mReviewCol = 1;
    private int mReviewRow = 1;

    // The unsaved picture is in its temp file: the review shows it.
    private final MediaSaveService.OnMediaSavedListener mReviewListener =
            new MediaSaveService.OnMediaSavedListener() {
        @Override
        public void onMediaSaved(Uri uri) {
            mUI.showThumbLoading(false);
            // A null uri means the save failed.
            if (uri == null) {
                mActivity.showAlertSaveFailed(TAG, MediaSaveService.errorCode);
            } else {
                mActivity.showPhotoView(uri, null, mReviewCol, mReviewRow);
            }
        }
    };

    /**
     * The photo review saved its picture to the gallery.
     */
    public void setCaptureUri(Uri uri) {
        mUI.setCaptureUri(uri);
    }

    /**
     * Called when a save to the gallery or to the caller's file completes; a null uri means the
     * save failed.
     */
    @Override
    public void onMediaSaved(Uri uri) {
        mUI.showThumbLoading(false);
        if (uri == null) {
            mActivity.showAlertSaveFailed(TAG, MediaSaveService.errorCode);
        } else if (mIsImageCaptureIntent) {
            mActivity.setResult(Activity.RESULT_OK, new Intent().setData(uri));
            mActivity.finish();
        } else {
            mUI.setCaptureUri(uri);
            if (AppSettings.readShowAfterCapture(mActivity)) {
                mActivity.showPhotoView(uri, uri, mReviewCol, mReviewRow);
            }
        }
    }

    // The last picture still exists.
    public boolean isValidDataUri(Uri uri) {
        // A null cursor counts as missing, and so does a row that is gone.
        Cursor cursor = mActivity.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return false;
        }
        boolean valid = cursor.getCount() > 0;
        cursor.close();
        return valid;
    }

    // The gallery button: the last picture, saved, in the photo review.
    public void viewImage(Uri uri) {
        if (uri != null) {
            // The review opens the picture as a single cell.
            mActivity.showPhotoView(uri, uri, 1, 1);
        }
    }

    public boolean isImageCaptureIntent() {
        return mIsImageCaptureIntent;
    }

    public void onCaptureCancelled() {
        mActivity.setResult(Activity.RESULT_CANCELED, new Intent());
        mActivity.finish();
    }
}
