package com.android.camera;

import android.hardware.Camera;
import android.util.Log;

/**
 * Knows the device's cameras and holds the one that is open; only one camera is open at a time.
 */
public class CameraHolder {
    private static final String TAG = "CameraHolder";

    private static CameraHolder sHolder;

    private Camera mCamera;
    private int mCameraId = -1;

    public static synchronized CameraHolder instance() {
        if (sHolder == null) {
            sHolder = new CameraHolder();
        }
        return sHolder;
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    // Asked anew on each call, so the cameras are the ones the device has now.
    public Camera.CameraInfo[] getCameraInfo() {
        Camera.CameraInfo[] info = new Camera.CameraInfo[getNumberOfCameras()];
        for (int i = 0; i < info.length; i++) {
            info[i] = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info[i]);
        }
        return info;
    }

    /**
     * Opens the camera, closing another one that is still open. Returns the open camera when it
     * is the one asked for, and null when the camera cannot be opened.
     */
    public synchronized Camera open(int cameraId) {
        if (mCamera != null && mCameraId == cameraId) {
            return mCamera;
        }
        release();
        try {
            Log.d(TAG, "open camera " + cameraId);
            mCamera = Camera.open(cameraId);
            mCameraId = cameraId;
        } catch (RuntimeException e) {
            Log.e(TAG, "fail to connect Camera", e);
            mCamera = null;
        }
        return mCamera;
    }

    public synchronized void release() {
        if (mCamera == null) return;
        mCamera.release();
        mCamera = null;
        mCameraId = -1;
    }
}
