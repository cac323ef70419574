package com.drarerix.jimage.media.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.drarerix.jimage.gl.GLFrameBase;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * Records the textures it is handed into an H.264 MP4 file. The codec takes its frames through
 * its input surface, which this encoder draws on with its own EGL context, shared with the one
 * given by setEglContext() so the caller's textures can be read. textureAvailable() draws on the
 * caller's thread and makes the caller's context current again before it returns.
 */
public class TextureVideoEncoder extends MediaEncoder {
    private static final String TAG = "TextureVideoEncoder";

    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int FRAME_RATE = 30;
    private static final int IFRAME_INTERVAL = 1;
    private static final float BITS_PER_PIXEL = 0.25f;
    private static final long TIMEOUT_US = 10000;
    // stop() waits this many timeouts for the end of the stream, so a codec that never reports
    // it still lets stop() return.
    private static final int MAX_EOS_TRIES = 30;

    private final String mOutputPath;
    private final int mWidth;
    private final int mHeight;

    private MediaCodec mCodec;
    private Surface mInputSurface;
    private MediaMuxer mMuxer;
    private int mTrackIndex = -1;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private volatile boolean mStarted;

    private EGLContext mSharedContext = EGL14.EGL_NO_CONTEXT;
    private EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;
    private final EGLSurface[] mSavedSurfaces = new EGLSurface[2];
    private EGLDisplay mSavedDisplay;
    private EGLContext mSavedContext;

    private final GLFrameBase mFrame = new GLFrameBase();

    public TextureVideoEncoder(String outputPath, int width, int height) {
        mOutputPath = outputPath;
        mWidth = width;
        mHeight = height;
    }

    public synchronized void start() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
        // Surface input is needed for createInputSurface.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // For 1280x720 this is 0.25 * 30 * 921600 = 6,912,000 bits per second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (BITS_PER_PIXEL * FRAME_RATE * mWidth * mHeight));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);

        mCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec allows this only between configure and start.
        mInputSurface = mCodec.createInputSurface();
        mCodec.start();
        // The track is added, and the muxer started, when the codec reports its output format.
        mMuxer = new MediaMuxer(mOutputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // -1 means no track yet and the muxer not started.
        mTrackIndex = -1;
        mStarted = true;
        Log.d(TAG, "start, " + mWidth + "x" + mHeight + " to " + mOutputPath);
    }

    /**
     * Ends the stream, writes what the codec still holds and closes the file.
     */
    public synchronized void stop() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        // Surface input ends with this call, not with a flagged input buffer.
        mCodec.signalEndOfInputStream();
        drain(true);
        mCodec.stop();
        mCodec.release();
        mCodec = null;
        // A muxer that was never started cannot be stopped.
        if (mTrackIndex >= 0) {
            mMuxer.stop();
        }
        mMuxer.release();
        mMuxer = null;
        // The EGL window surface wraps the input surface, so it goes first.
        releaseEGL();
        mInputSurface.release();
        mInputSurface = null;
        Log.d(TAG, "stop, " + mOutputPath);
    }

    /**
     * The context whose textures textureAvailable() is given. This encoder's own context is made
     * on the first frame.
     */
    public synchronized void setEglContext(EGLContext context) {
        mSharedContext = context;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * Frames can be taken once the context to share is known.
     */
    public boolean isReadyToFrame() {
        return !Objects.equals(mSharedContext, EGL14.EGL_NO_CONTEXT);
    }

    /**
     * Draws the texture onto the codec's input surface as the frame at timeStampUs, then writes
     * what the codec has finished. Call it on the thread of the context given by setEglContext().
     */
    public synchronized void textureAvailable(int textureId, long timeStampUs) {
        if (!mStarted || !isReadyToFrame()) {
            return;
        }
        if (mEGLSurface == EGL14.EGL_NO_SURFACE) {
            // On failure the surface stays unset and the next frame tries again. The context is
            // built once with the shared context known now; a later setEglContext does not rebuild
            // it.
            initEGL();
        }
        // Synchronized with stop, so this encoder's context is never current on two threads at
        // once.
        makeCurrent();
        // The viewport belongs to this encoder's context, so the caller's stays untouched.
        GLES20.glViewport(0, 0, mWidth, mHeight);
        mFrame.setInputFrameBuffer(textureId);
        mFrame.drawSelf();
        // EGL takes nanoseconds: a frame at 33,333 us is stamped 33,333,000 ns, and that time
        // reaches the muxer through the codec's output.
        EGLExt.eglPresentationTimeANDROID(mEGLDisplay, mEGLSurface, timeStampUs * 1000);
        EGL14.eglSwapBuffers(mEGLDisplay, mEGLSurface);
        restoreCurrent();
        // Waits for nothing, so output may trail input by several frames; stop() collects the
        // rest.
        drain(false);
    }

    /**
     * Moves the codec's finished output into the muxer. At the end of the stream it waits for the
     * codec's last buffer, else it takes only what is there.
     */
    private void drain(boolean endOfStream) {
        int tries = 0;
        while (true) {
            int index = mCodec.dequeueOutputBuffer(mBufferInfo, endOfStream ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // At the end it gives up after 30 empty waits of 10 ms, about 300 ms.
                if (!endOfStream || ++tries >= MAX_EOS_TRIES) {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer can start only once a track is added, and no track can be added after
                // it starts.
                mTrackIndex = mMuxer.addTrack(mCodec.getOutputFormat());
                mMuxer.start();
            } else if (index >= 0) {
                ByteBuffer data = mCodec.getOutputBuffer(index);
                // The codec config is already in the track's format.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0
                        && mBufferInfo.size > 0 && mTrackIndex >= 0) {
                    // Limits the buffer to the bytes the codec filled.
                    data.position(mBufferInfo.offset);
                    data.limit(mBufferInfo.offset + mBufferInfo.size);
                    mMuxer.writeSampleData(mTrackIndex, data, mBufferInfo);
                }
                // Released even when not written, or the codec runs out of output buffers.
                mCodec.releaseOutputBuffer(index, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
    }

    private void initEGL() {
        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
            Log.e(TAG, "eglInitialize failed");
            return;
        }
        // EGL_RECORDABLE_ANDROID asks for a config whose surface a codec can take.
        int[] configAttribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGLExt.EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(mEGLDisplay, configAttribs, 0, configs, 0, 1, numConfigs, 0)
                || numConfigs[0] == 0) {
            Log.e(TAG, "eglChooseConfig failed");
            return;
        }
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // Sharing with mSharedContext makes the caller's texture ids valid here.
        mEGLContext = EGL14.eglCreateContext(mEGLDisplay, configs[0], mSharedContext, contextAttribs, 0);
        int[] surfaceAttribs = {EGL14.EGL_NONE};
        // No size is given; the surface takes the size of the codec's input.
        mEGLSurface = EGL14.eglCreateWindowSurface(mEGLDisplay, configs[0], mInputSurface, surfaceAttribs, 0);
    }

    /**
     * Frees the drawing program with this encoder's context current, then the context and surface.
     */
    private void releaseEGL() {
        if (mEGLSurface != EGL14.EGL_NO_SURFACE) {
            // The program belongs to this context, so it is freed with it current.
            makeCurrent();
            mFrame.destroy();
            restoreCurrent();
            EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);
            EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
        }
        // The display is not terminated, since the caller's context lives on the same default
        // display. The reset lets a frame after the next start build a new context.
        mEGLContext = EGL14.EGL_NO_CONTEXT;
        mEGLSurface = EGL14.EGL_NO_SURFACE;
    }

    private void makeCurrent() {
        mSavedDisplay = EGL14.eglGetCurrentDisplay();
        mSavedSurfaces[0] = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        mSavedSurfaces[1] = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        mSavedContext = EGL14.eglGetCurrentContext();
        if (!EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
            Log.e(TAG, "eglMakeCurrent failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    /**
     * Gives the thread back the context it had, or none.
     */
    private void restoreCurrent() {
        // With no context saved the saved display may be EGL_NO_DISPLAY, so this encoder's display
        // is used to unbind.
        if (Objects.equals(mSavedContext, EGL14.EGL_NO_CONTEXT)) {
            EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        } else {
            EGL14.eglMakeCurrent(mSavedDisplay, mSavedSurfaces[0], mSavedSurfaces[1], mSavedContext);
        }
    }
}
