package com.android.camera;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Tap-to-focus for PhotoModule. A tap on the preview becomes a focus and metering area in the
 * camera's coordinates (-1000 to 1000, after the display rotation and the front camera's mirror
 * are undone), an auto focus run follows, and a few seconds after it ends the camera goes back to
 * its own (continuous) focus. FocusUI shows each step; face detection pauses during the run.
 */
public class FocusOverlayManager {
    private static final String TAG = "FocusOverlayManager";

    public static final int STATE_IDLE = 0;
    public static final int STATE_FOCUSING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAIL = 3;

    // How long a touched focus holds before the camera focuses by itself again, in ms.
    private static final int RESET_TOUCH_FOCUS_DELAY = 3000;

    public interface FocusUI {
        public boolean hasFaces();

        public void clearFocus();

        public void setFocusPosition(int x, int y);

        public void onFocusStarted();

        public void onFocusSucceeded(boolean timeout);

        public void onFocusFailed(boolean timeout);

        public void pauseFaceDetection();

        public void resumeFaceDetection();
    }

    private final FocusUI mUI;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CameraManager.CameraProxy mCamera;
    private final Matrix mViewToCamera = new Matrix();
    private final Rect mPreviewRect = new Rect();
    private boolean mMirror;
    private int mDisplayOrientation;
    private int mState = STATE_IDLE;
    private String mDefaultFocusMode;

    private final Runnable mResetTouchFocus = new Runnable() {
        @Override
        public void run() {
            resetTouchFocus();
        }
    };

    private final CameraManager.CameraAFCallback mAutoFocusCallback =
            new CameraManager.CameraAFCallback() {
        @Override
        public void onAutoFocus(boolean focused, CameraManager.CameraProxy camera) {
            if (mState != STATE_FOCUSING) {
                return;
            }
            Log.d(TAG, "onAutoFocus " + focused);
            mState = focused ? STATE_SUCCESS : STATE_FAIL;
            if (focused) {
                mUI.onFocusSucceeded(false);
            } else {
                mUI.onFocusFailed(false);
            }
            mHandler.postDelayed(mResetTouchFocus, RESET_TOUCH_FOCUS_DELAY);
        }
    };

    public FocusOverlayManager(FocusUI ui) {
        mUI = ui;
    }

    /**
     * Called with each camera opened (null when it is closed). The focus mode the camera has now
     * is the one a touched focus goes back to.
     */
    public void setCamera(CameraManager.CameraProxy camera) {
        mHandler.removeCallbacks(mResetTouchFocus);
        mCamera = camera;
        mState = STATE_IDLE;
        mDefaultFocusMode = camera != null ? camera.getParameters().getFocusMode() : null;
    }

    public void setDisplay(boolean mirror, int displayOrientation) {
        mMirror = mirror;
        mDisplayOrientation = displayOrientation;
        updateMatrix();
    }

    public void setPreviewRect(Rect previewRect) {
        mPreviewRect.set(previewRect);
        updateMatrix();
    }

    public int getState() {
        return mState;
    }

    public boolean isFocusAreaSupported() {
        if (mCamera == null) {
            return false;
        }
        Camera.Parameters params = mCamera.getParameters();
        List<String> modes = params.getSupportedFocusModes();
        return params.getMaxNumFocusAreas() > 0 && modes != null
                && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    /**
     * Focuses on the tapped point of the preview; does nothing when the camera cannot focus on an
     * area.
     */
    public void onSingleTapUp(int x, int y) {
        if (!isFocusAreaSupported() || mPreviewRect.isEmpty()) {
            return;
        }
        if (mState == STATE_FOCUSING) {
            mCamera.cancelAutoFocus();
        }
        mHandler.removeCallbacks(mResetTouchFocus);

        Camera.Parameters params = mCamera.getParameters();
        List<Camera.Area> areas = new ArrayList<Camera.Area>();
        areas.add(new Camera.Area(calculateArea(x, y), 1));
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        params.setFocusAreas(areas);
        if (params.getMaxNumMeteringAreas() > 0) {
            params.setMeteringAreas(areas);
        }
        mCamera.setParameters(params);

        mUI.pauseFaceDetection();
        mUI.setFocusPosition(x, y);
        mState = STATE_FOCUSING;
        mUI.onFocusStarted();
        mCamera.autoFocus(mAutoFocusCallback);
    }

    public void cancelAutoFocus() {
        if (mState == STATE_FOCUSING && mCamera != null) {
            mCamera.cancelAutoFocus();
        }
        resetTouchFocus();
    }

    private void resetTouchFocus() {
        mHandler.removeCallbacks(mResetTouchFocus);
        boolean touched = mState != STATE_IDLE;
        mState = STATE_IDLE;
        mUI.clearFocus();
        if (!touched || mCamera == null) {
            return;
        }
        mUI.resumeFaceDetection();
        Camera.Parameters params = mCamera.getParameters();
        params.setFocusAreas(null);
        if (params.getMaxNumMeteringAreas() > 0) {
            params.setMeteringAreas(null);
        }
        if (mDefaultFocusMode != null) {
            params.setFocusMode(mDefaultFocusMode);
        }
        mCamera.setParameters(params);
    }

    /**
     * A square a fifth of the preview's shorter side around the point, moved inside the preview,
     * in the camera's coordinates.
     */
    private Rect calculateArea(int x, int y) {
        int size = Math.min(mPreviewRect.width(), mPreviewRect.height()) / 5;
        int left = Math.max(mPreviewRect.left,
                Math.min(x - size / 2, mPreviewRect.right - size));
        int top = Math.max(mPreviewRect.top,
                Math.min(y - size / 2, mPreviewRect.bottom - size));
        RectF area = new RectF(left, top, left + size, top + size);
        mViewToCamera.mapRect(area);
        Rect result = new Rect();
        area.round(result);
        result.intersect(-1000, -1000, 1000, 1000);
        return result;
    }

    private void updateMatrix() {
        Matrix cameraToView = new Matrix();
        prepareMatrix(cameraToView, mMirror, mDisplayOrientation, mPreviewRect.width(),
                mPreviewRect.height());
        cameraToView.postTranslate(mPreviewRect.left, mPreviewRect.top);
        cameraToView.invert(mViewToCamera);
    }

    /**
     * Maps the camera's coordinates (-1000 to 1000 on both axes) onto a view of the given size:
     * mirrored for a front camera, then turned by the display orientation.
     */
    public static void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation,
            int viewWidth, int viewHeight) {
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(displayOrientation);
        matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
    }
}
