/*
 * Gives off-screen GL work a thread of its own. The constructor starts the looper and, as the
 * first job, creates an EGL display, context and 1x1 pbuffer on it, so later jobs run with that
 * context current. A job may hand a bitmap back through setResult, which the caller reads after
 * queueEvent returns. finish() queues the teardown behind pending jobs and quits the looper, so
 * the context is released on the thread that made it.
 */
package com.drarerix.jimage.gl;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

/**
 * A thread with its own GL ES 2.0 context on a 1x1 pbuffer, for rendering off screen when no
 * preview surface is there. queueEvent blocks until the job has run, so the caller can read the
 * result right after it.
 */
public class GLRenderThread extends HandlerThread {
    private static final String TAG = "GLRenderThread";

    private Handler mHandler;
    private EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;

    private volatile Bitmap mResult;

    public GLRenderThread() {
        super(TAG);
        // start() must come before getLooper(), which waits until the looper exists. initEGL is
        // then the first job and runs before any caller's job.
        start();
        mHandler = new Handler(getLooper());
        queueEvent(new Runnable() {
            @Override
            public void run() {
                initEGL();
            }
        });
    }

    /**
     * Runs the job on this thread and waits for it. An exception of the job is thrown again here.
     * After finish() the job is dropped.
     */
    public void queueEvent(final Runnable runnable) {
        // The job's throwable comes back in this one-slot array. The latch's countDown and await
        // make that write visible to the waiting thread.
        final Throwable[] error = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        boolean posted = mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    error[0] = e;
                } finally {
                    done.countDown();
                }
            }
        });
        // Without this return the await below would never end, because a job that was never queued
        // never counts down.
        if (!posted) {
            Log.e(TAG, "queueEvent, thread is finished");
            return;
        }
        boolean interrupted = false;
        // An interrupt does not end the wait early, since the caller could otherwise read a result
        // the job has not written yet. The flag is set again afterwards so the caller still sees
        // it.
        while (true) {
            try {
                done.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        // The cast rethrows the job's own exception type and stack trace rather than a wrapper.
        if (error[0] instanceof RuntimeException) {
            throw (RuntimeException) error[0];
        } else if (error[0] instanceof Error) {
            throw (Error) error[0];
        }
    }

    /**
     * Releases the context and ends the thread once the queued jobs have run.
     */
    public void finish() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                releaseEGL();
            }
        });
        // quitSafely lets jobs already queued, including the teardown just posted, run before the
        // looper stops. Posts made later return false.
        quitSafely();
    }

    public void setResult(Bitmap result) {
        mResult = result;
    }

    public Bitmap getResult() {
        return mResult;
    }

    private void initEGL() {
        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
            Log.e(TAG, "eglInitialize failed");
            return;
        }
        int[] configAttribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Only one config is asked for. A numConfigs of 0 means none matched even when the call
        // itself succeeds.
        if (!EGL14.eglChooseConfig(mEGLDisplay, configAttribs, 0, configs, 0, 1, numConfigs, 0)
                || numConfigs[0] == 0) {
            Log.e(TAG, "eglChooseConfig failed");
            return;
        }
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        mEGLContext = EGL14.eglCreateContext(mEGLDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        // The 1x1 pbuffer exists so eglMakeCurrent has a surface to bind alongside the context.
        int[] surfaceAttribs = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
        mEGLSurface = EGL14.eglCreatePbufferSurface(mEGLDisplay, configs[0], surfaceAttribs, 0);
        if (!EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
            Log.e(TAG, "eglMakeCurrent failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
        Log.d(TAG, "EGL context created, version " + version[0] + "." + version[1]);
    }

    private void releaseEGL() {
        if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
            // Unbinding first lets the surface and context be destroyed at once instead of being
            // deferred while current.
            EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);
            EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
            EGL14.eglTerminate(mEGLDisplay);
        }
        // Resetting to the NO_ values makes a second call skip the teardown.
        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
        mEGLContext = EGL14.EGL_NO_CONTEXT;
        mEGLSurface = EGL14.EGL_NO_SURFACE;
    }
}
