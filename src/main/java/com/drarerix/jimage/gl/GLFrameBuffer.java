/*
 * Owns one off-screen render target: an RGBA texture attached as colour attachment 0 of a
 * framebuffer object, sized together. prepareFrameBuffer allocates the pair, replacing any earlier
 * one when the size changes, and destroy deletes it; init only zeroes handles and size without
 * touching GL. A width and height of 0 mark the empty state isValid reports.
 */
package com.drarerix.jimage.gl;

import android.opengl.GLES20;

public class GLFrameBuffer {

    private static final String TAG = "GLFrameBuffer";

    protected int mHeight;
    protected int mWidth;
    protected int mInputTexture;


    private int mFrameBuffer;

    public GLFrameBuffer() {
        init();
    }

    public int getFrameBuffer() {
        return mFrameBuffer;
    }

    public int getTexture() {
        return mInputTexture;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public boolean isValid() {
        return mWidth != 0 && mHeight != 0;
    }

    /**
     * Needs a current GL context; throws RuntimeException if the framebuffer is incomplete after
     * attaching the texture.
     */
    public void prepareFrameBuffer(int width, int height) {

        // An unchanged size keeps the existing objects: 1280x720 then 1280x720 does nothing, while
        // 1280x720 then 640x480 deletes the old pair first.
        if (width != mWidth || height != mHeight) {
            deleteFrameBuffer();
        } else {
            return;
        }

        mWidth = width;
        mHeight = height;


        int[] args = new int[1];
        GLES20.glGenFramebuffers(1, args, 0);
        GlUtil.checkGlError("glGenFramebuffers");
        mFrameBuffer = args[0];
        mInputTexture = GlUtil.createImageTexture(null, width, height, GLES20.GL_RGBA);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mInputTexture, 0);
        GlUtil.checkGlError("glTexImage2D");
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw new RuntimeException("Framebuffer not complete, status=" + status + ", width:" + width + " height:" +
                    "" + height);
        }
        // Unbinds both so later code does not draw into this frame by accident; GLFrameBase.draw
        // binds getFrameBuffer explicitly.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        GlUtil.checkGlError("prepareFrameBuffer");
    }

    public void init() {
        mWidth = 0;
        mHeight = 0;
        mFrameBuffer = 0;
        mInputTexture = 0;
    }

    public void destroy() {
        deleteFrameBuffer();
    }

    /**
     * Only handles above 0 are deleted and then zeroed, so a second call, or a call on a
     * never-prepared frame, deletes nothing; the size reset makes the next prepareFrameBuffer
     * reallocate.
     */
    private void deleteFrameBuffer() {

        int[] args = new int[1];
        if (mInputTexture > 0) {
            args[0] = mInputTexture;
            GLES20.glDeleteTextures(1, args, 0);
            mInputTexture = 0;
        }

        if (mFrameBuffer > 0) {
            args[0] = mFrameBuffer;
            GLES20.glDeleteFramebuffers(1, args, 0);
            mFrameBuffer = 0;
        }

        mWidth = 0;
        mHeight = 0;
    }
}
