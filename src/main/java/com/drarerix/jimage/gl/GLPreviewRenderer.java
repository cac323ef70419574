/*
 * Renders camera preview frames on a GLSurfaceView. The camera writes into a SurfaceTexture
 * created here, and each frame is drawn into an offscreen frame with the texture's transform,
 * optionally passed through a GLFilterRenderer, then scaled and centred onto the screen. The
 * latest filtered frame is kept for capture. While a TextureVideoEncoder is started and ready,
 * that frame is also copied into a recording frame whose texture goes to the encoder. onDrawFrame
 * draws only after frameReady, onPreviewStarted(true) and a non-zero setFrameSize.
 */
package com.drarerix.jimage.gl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.drarerix.jimage.media.encoder.MediaEncoder;
import com.drarerix.jimage.media.encoder.TextureVideoEncoder;
import com.drarerix.jimage.utils.DebugLog;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class GLPreviewRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = "GLPreviewRender";

    public static final boolean FORCE_CAMERA_TEXTURE_RECORDING = false;
    public static final float DEFAULT_ASPECT_RATIO = 0.75f;

    // Called from onSurfaceCreated with each newly created SurfaceTexture and its GL texture name,
    // so the caller can route camera output into it.
    public interface OnPreviewSurfaceTextureListener {
        void onPreviewSurfaceTextureCreated(SurfaceTexture surfaceTexture, int texName);
    }

    private int mFrameWidth;
    private int mFrameHeight;
    private float mFrameRatio;

    private int mSurfaceWidth;
    private int mSurfaceHeight;

    private int mTextureId;
    // Set by frameReady and cleared once onDrawFrame consumes the frame.
    private boolean mFrameReady;
    private int mDisplayOrientation;
    private Context mContext;
    private SurfaceTexture mSurfaceTexture;

    private GLFilterRenderer mFilterRenderer;

    // Latest pipeline output; null after surface creation until a frame has been drawn.
    private GLFrameBuffer mCaptureFrameBuffer;

    final double RESIZE_RATE = 1.0;

    private OnPreviewSurfaceTextureListener mListener;

    private TextureVideoEncoder mVideoEncoder;

    private Object mLockEncoder = new Object();
    private boolean mIsPreviewStarted = false;
    // Refilled from SurfaceTexture.getTransformMatrix each frame and passed to the camera frame.
    private final float[] mSTMatrix = new float[16];

    private GLCameraFrame mCameraFrame = new GLCameraFrame();
    private GLSingleFrame mSingleFrame = new GLSingleFrame();
    private GLFrameBase mRecordingFrame = new GLFrameBase();

    public GLPreviewRenderer(Context context) {
        mContext = context;
    }

    public void setOnPreviewSurfaceTextureListener(OnPreviewSurfaceTextureListener l) {
        mListener = l;
    }

    public void setFilterRenderer(GLFilterRenderer filterRenderer) {
        mFilterRenderer = filterRenderer;
    }

    public void setVideoEncoder(TextureVideoEncoder encoder) {
        mVideoEncoder = encoder;
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture, int texName) {
        DebugLog.d(TAG, "mSurfaceTexture:" + surfaceTexture + ", mTextureId:" + texName);

        mSurfaceTexture = surfaceTexture;
        mTextureId = texName;
    }

    // After this, onDrawFrame returns early until onSurfaceCreated builds a new SurfaceTexture.
    public void release() {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        mTextureId = 0;
        mFrameWidth = 0;
        mFrameHeight = 0;
    }

    // Camera frame size: it sets the offscreen render size and is the divisor in the viewport
    // scaling, so frames are skipped while either value is 0.
    public void setFrameSize(int width, int height) {
        mFrameWidth = width;
        mFrameHeight = height;
    }

    public void frameReady() {
        mFrameReady = true;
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

    public float getOutputRatio() {
        // Returns 0 when no filter renderer is set.
        return mFilterRenderer != null ? mFilterRenderer.getOutputRatio() : 0.0f;
    }

    public GLFrameBuffer getCaptureFrame() {
        return mCaptureFrameBuffer;
    }

    public void onPreviewStarted(boolean started) {
        mIsPreviewStarted = started;
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        Log.v(TAG, "onSurfaceCreated()");

        // Any frame signalled for the previous texture is dropped, since that texture is replaced
        // below.
        mFrameReady = false;

        mCameraFrame.init();
        mSingleFrame.init();
        mRecordingFrame.init();

        // The previous capture frame belonged to the old GL context and is not kept.
        mCaptureFrameBuffer = null;

        if (mFilterRenderer != null) {
            mFilterRenderer.init();
        }

        // A new GL context needs a new texture, so the old SurfaceTexture is released and a fresh
        // one is created and announced to the listener.
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
        }

        //create the camera preview surface texture
        mTextureId = GlUtil.createTextureObject();

        mSurfaceTexture = new SurfaceTexture(mTextureId);
        if (mListener != null) {
            mListener.onPreviewSurfaceTextureCreated(mSurfaceTexture, mTextureId);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        Log.v(TAG, "onSurfaceChanged(), width = " + width + ", height = " + height);

        mSurfaceWidth = width;
        mSurfaceHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        if (mSurfaceTexture == null) {
            Log.e(TAG, "onDrawFrame, mSurfaceTextrue is null");
            return;
        }

        if (!mFrameReady) {
            Log.d(TAG, "onDrawFrame, camera preview texture is not ready");
            return;
        }

        // The frame is latched even when preview is not started, so each signalled frame is
        // consumed even if nothing is drawn.
        mFrameReady = false;
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mSTMatrix);

        if (!mIsPreviewStarted) {
            Log.d(TAG, "onDrawFrame, camera preview is not started");
            return;
        }

        // The filter renderer's onPreDraw runs before the frame size check, so it is called even
        // for frames that are then skipped.
        if (mFilterRenderer != null) {
            mFilterRenderer.onPreDraw();
        }

        if (mFrameWidth == 0 || mFrameHeight == 0) {
            Log.w(TAG, "frame size is zero");
            return;
        }

        // getTimestamp is in nanoseconds; dividing by 1000 passes microseconds to renderFrame.
        long timeStartFrame = System.currentTimeMillis();
        //call render frame
        renderFrame(mSurfaceTexture.getTimestamp() / 1000);
    }

    private void renderFrame(long timeStamp) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        int viewWidth = mFrameWidth, viewHeight = mFrameHeight;

        GlUtil.checkGlError("glViewport");

        // The camera frame renders the SurfaceTexture's texture through its transform matrix into
        // its own output frame at the camera frame size.
        mCameraFrame.setOutputSize(viewWidth, viewHeight);
        mCameraFrame.setInputFrameBuffer(mTextureId, mSTMatrix);
        mCameraFrame.draw();

        GLFrameBuffer outputFrame = mCameraFrame.getOutputFrame();
        if (mFilterRenderer != null) {
            outputFrame = mFilterRenderer.processFilters(outputFrame);
        }

        if (outputFrame != null) {
            outputFrame.isValid();
        }

        // Unbinds offscreen targets so the following draw goes to the window surface.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // Nothing is shown, captured or recorded when the pipeline yields no valid frame.
        if (outputFrame == null || !outputFrame.isValid()) {
            return;
        }

        int outputTexture = outputFrame.getTexture();
        int textureWidth = outputFrame.getWidth();
        int textureHeight = outputFrame.getHeight();

        // The filtered frame is scaled by the surface-to-frame ratio on each axis and centred.
        // Example: frame 720 × 1280, surface 1080 × 1920, filtered output 720 × 960 gives a 1080 ×
        // 1440 viewport at (0, 240).
        int viewportWidth = textureWidth * mSurfaceWidth / mFrameWidth;
        int viewportHeight = textureHeight * mSurfaceHeight / mFrameHeight;
        GLES20.glViewport((mSurfaceWidth - viewportWidth) / 2, (mSurfaceHeight - viewportHeight) / 2,
                viewportWidth, viewportHeight);

        mSingleFrame.setInputFrameBuffer(outputTexture);
        mSingleFrame.drawSelf();

        // Locked on this renderer, so code that synchronizes on it sees the capture frame and the
        // recording step together.
        synchronized (this) {
            mCaptureFrameBuffer = outputFrame;

            if (mVideoEncoder != null && mVideoEncoder.isStarted() && mVideoEncoder.isReadyToFrame()) {
                // The recording frame copies the output into its own texture for the encoder,
                // stamped with MediaEncoder.getCurrentUs(). Binding 0 afterwards leaves the
                // default frame buffer current.
                mRecordingFrame.setInputFrameBuffer(outputFrame);
                mRecordingFrame.draw();

                long timeStampUs = MediaEncoder.getCurrentUs();

                mVideoEncoder.textureAvailable(mRecordingFrame.getOutputTexture(), timeStampUs);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
        }
    }
}
