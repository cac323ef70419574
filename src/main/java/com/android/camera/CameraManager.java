package com.android.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.io.IOException;

/**
 * Hands PhotoModule the open camera as a CameraProxy, whose callbacks name the proxy instead of
 * the android.hardware.Camera. Calls go straight to the camera on the caller's thread, and the
 * camera delivers its callbacks on the looper of the thread that opened it.
 */
public class CameraManager {
    private static final String TAG = "CameraManager";

    private static CameraManager sInstance;

    public interface CameraPreviewDataCallback {
        public void onPreviewFrame(byte[] data, CameraProxy camera);
    }

    public interface CameraFaceDetectionCallback {
        public void onFaceDetection(Camera.Face[] faces, CameraProxy camera);
    }

    public interface CameraAFCallback {
        public void onAutoFocus(boolean focused, CameraProxy camera);
    }

    public interface CameraPictureCallback {
        public void onPictureTaken(byte[] data, CameraProxy camera);
    }

    public static synchronized CameraManager instance() {
        if (sInstance == null) {
            sInstance = new CameraManager();
        }
        return sInstance;
    }

    /**
     * Opens the camera through CameraHolder; null when it cannot be opened.
     */
    public CameraProxy cameraOpen(int cameraId) {
        Camera camera = CameraHolder.instance().open(cameraId);
        return camera != null ? new CameraProxy(camera) : null;
    }

    public class CameraProxy {
        private final Camera mCamera;

        private CameraProxy(Camera camera) {
            mCamera = camera;
        }

        public Camera getCamera() {
            return mCamera;
        }

        public void release() {
            CameraHolder.instance().release();
        }

        public boolean setPreviewTexture(SurfaceTexture surfaceTexture) {
            try {
                mCamera.setPreviewTexture(surfaceTexture);
                return true;
            } catch (IOException e) {
                Log.e(TAG, "setPreviewTexture failed", e);
                return false;
            }
        }

        public void startPreview() {
            mCamera.startPreview();
        }

        public void stopPreview() {
            mCamera.stopPreview();
        }

        public void setDisplayOrientation(int degrees) {
            mCamera.setDisplayOrientation(degrees);
        }

        public Camera.Parameters getParameters() {
            return mCamera.getParameters();
        }

        public void setParameters(Camera.Parameters params) {
            mCamera.setParameters(params);
        }

        /**
         * Frames arrive only into buffers given with addCallbackBuffer; null stops them.
         */
        public void setPreviewDataCallbackWithBuffer(final CameraPreviewDataCallback cb) {
            mCamera.setPreviewCallbackWithBuffer(cb == null ? null : new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    cb.onPreviewFrame(data, CameraProxy.this);
                }
            });
        }

        public void addCallbackBuffer(byte[] buffer) {
            mCamera.addCallbackBuffer(buffer);
        }

        public void autoFocus(final CameraAFCallback cb) {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean focused, Camera camera) {
                    cb.onAutoFocus(focused, CameraProxy.this);
                }
            });
        }

        public void cancelAutoFocus() {
            mCamera.cancelAutoFocus();
        }

        public void setFaceDetectionCallback(final CameraFaceDetectionCallback cb) {
            mCamera.setFaceDetectionListener(cb == null ? null : new Camera.FaceDetectionListener() {
                @Override
                public void onFaceDetection(Camera.Face[] faces, Camera camera) {
                    cb.onFaceDetection(faces, CameraProxy.this);
                }
            });
        }

        public void startFaceDetection() {
            mCamera.startFaceDetection();
        }

        public void stopFaceDetection() {
            mCamera.stopFaceDetection();
        }

        /**
         * The JPEG bytes go to the callback; the preview stops until startPreview is called again.
         */
        public void takePicture(Camera.ShutterCallback shutter, final CameraPictureCallback jpeg) {
            mCamera.takePicture(shutter, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    jpeg.onPictureTaken(data, CameraProxy.this);
                }
            });
        }
    }
}
