/*
 * Renders camera preview frames onto a GLSurfaceView. onSurfaceCreated makes a texture and a
 * SurfaceTexture on it and hands that SurfaceTexture to the listener. Each onDrawFrame latches the
 * newest image and draws it through mCameraFrame into an offscreen frame at the size given by
 * setFrameSize. The result goes through the filter renderer and, in multi-frame mode, through
 * mMultiFrame, and is then drawn letterboxed to the window. Drawing needs a nonzero frame size and
 * onPreviewStarted(true); mCaptureFrame is written under this object's lock.
 */
package com.android.jcam.gl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.drarerix.jimage.gl.GLCameraFrame;
import com.drarerix.jimage.gl.GLFilterRenderer;
import com.drarerix.jimage.gl.GLFrameBuffer;
import com.drarerix.jimage.gl.GLMultiFrame;
import com.drarerix.jimage.gl.GLSingleFrame;
import com.drarerix.jimage.gl.GlUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLPreviewRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = "GLPreviewRender";
    private Context mContext;
    private GLFilterRenderer mFilterRenderer;
    private OnSurfaceTextureUpdatedListener mListener;

    private SurfaceTexture mSurfaceTexture;
    /**
     * Texture name backing mSurfaceTexture, made anew in each onSurfaceCreated and set to 0 by
     * destroy.
     */
    private int mTextureId;

    private int mFrameWidth;
    private int mFrameHeight;

    private int mSurfaceWidth;
    private int mSurfaceHeight;

    final double RESIZE_RATE = 1.0f;
    private int mDisplayOrientation;
    private boolean mIsPreviewStarted = false;
    /**
     * 4x4 texture transform, refilled from mSurfaceTexture every frame and passed to mCameraFrame
     * with the texture.
     */
    private final float[] mSTMatrix = new float[16];

    private GLCameraFrame mCameraFrame = new GLCameraFrame();
    private GLSingleFrame mSingleFrame = new GLSingleFrame();
    private GLMultiFrame mMultiFrame = new GLMultiFrame();

    /**
     * Last valid filtered frame, taken before multi-frame composition; null until the first valid
     * frame after each onSurfaceCreated.
     */
    private GLFrameBuffer mCaptureFrame;

    public GLPreviewRenderer(Context context, GLFilterRenderer filterRenderer, OnSurfaceTextureUpdatedListener listener) {
        this.mContext = context;
        this.mListener = listener;
        this.mFilterRenderer = filterRenderer;
    }

    /**
     * With mSurfaceTexture null, onDrawFrame returns at once until onSurfaceCreated builds a new
     * one.
     */
    public void destroy() {
        mSurfaceTexture = null;
        mTextureId = 0;
    }

    /**
     * Becomes the camera pass output size; a zero width or height makes onDrawFrame log a warning
     * and skip drawing.
     */
    public void setFrameSize(int width, int height) {
        mFrameWidth = width;
        mFrameHeight = height;
    }

    public void setDisplayOrientation(int orientation) {
        mDisplayOrientation = orientation;
    }

    public int getFrameWidth() {
        return mFrameWidth;
    }

    public int getFrameHeight() {
        return mFrameHeight;
    }

    public void setMultiFrame(int videoWidth, int videoHeight) {
        mMultiFrame.setMultiFrame(videoWidth, videoHeight);
    }

    public GLFrameBuffer getCaptureFrame() {
        return mCaptureFrame;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d(TAG, "onSurfaceCreated()");
        mCameraFrame.init();
        mSingleFrame.init();
        mMultiFrame.init();
        // Dropped so no frame from before this surface creation is handed out by getCaptureFrame.
        mCaptureFrame = null;
        mFilterRenderer.init();
        // The previous SurfaceTexture is released before being replaced by one on the new texture.
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
        }
        mTextureId = GlUtil.createTextureObject();
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        if (mListener != null) {
            mListener.onSurfaceTextureUpdated(mSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.d(TAG, "onSurfaceChanged(), width = " + width + ", height = " + height);

        mSurfaceWidth = width;
        mSurfaceHeight = height;

        // Passes the window surface size, not the camera frame size.
        if (mListener != null) {
            mListener.onSurfaceTextureAvailable(mSurfaceTexture, width, height);
        }
    }

    public void onPreviewStarted(boolean bStart) {
        mIsPreviewStarted = bStart;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        long startTime = System.currentTimeMillis();
        if (mSurfaceTexture == null) return;
        // Called before the early returns, so queued images are consumed even while nothing is
        // drawn.
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mSTMatrix);
        mFilterRenderer.onPreDraw();
        if (mFrameWidth == 0 || mFrameHeight == 0) {
            Log.w(TAG, "frame size is zero");
            return;
        }
        // Drawing also waits until onPreviewStarted(true).
        if (mSurfaceTexture == null || !mIsPreviewStarted) {
            return;
        }
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        int width = mFrameWidth;
        int height = mFrameHeight;

        mCameraFrame.setOutputSize(width, height);
        mCameraFrame.setInputFrameBuffer(mTextureId, mSTMatrix);
        mCameraFrame.draw();

        GLFrameBuffer outputFrame = mCameraFrame.getOutputFrame();
        // The filter pass and the mCaptureFrame write share this renderer's lock, so code locking
        // the same object sees them together.
        synchronized (this) {
            outputFrame = mFilterRenderer.processFilters(outputFrame);
            width = outputFrame.getWidth();
            height = outputFrame.getHeight();
            // Only a valid filtered frame is published and fed to the multi-frame pass, which
            // takes its texture and size.
            if (outputFrame.isValid()) {
                mCaptureFrame = outputFrame;
                if (mMultiFrame.isMultiFrames()) {
                    mMultiFrame.setOutputSize(width, height);
                    mMultiFrame.setInputFrameBuffer(mCaptureFrame.getTexture());
                    mMultiFrame.draw();
                    outputFrame = mMultiFrame.getOutputFrame();
                    width = outputFrame.getWidth();
                    height = outputFrame.getHeight();
                }
            }
        }
        if (outputFrame.isValid()) {
            // Framebuffer 0 is the window surface, so the last pass goes to the screen.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            int viewportWidth = mSurfaceWidth;
            // The viewport fills the surface width and keeps the frame aspect, centred vertically.
            // Example: surface 1080x1920, frame 480x640 gives height 1080*640/480 = 1440 and y
            // offset (1920-1440)/2 = 240; a taller frame gives a negative offset and is cropped
            // top and bottom.
            int viewportHeight = mSurfaceWidth * height / width;
            GLES20.glViewport(0, (mSurfaceHeight - viewportHeight) / 2, viewportWidth, viewportHeight);
            mSingleFrame.setInputFrameBuffer(outputFrame.getTexture());
            mSingleFrame.drawSelf();
        }
    }

    /**
     * onSurfaceTextureUpdated fires for each new SurfaceTexture, onSurfaceTextureAvailable on each
     * surface size change; both come on the GL thread.
     */
    public interface OnSurfaceTextureUpdatedListener {
        void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height);

        void onSurfaceTextureUpdated(SurfaceTexture surface);

    }

}
