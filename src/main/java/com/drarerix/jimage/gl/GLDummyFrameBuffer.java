package com.drarerix.jimage.gl;

/**
 * 초기 Texture 를 참조하는 {@link GLFrameBuffer}.
 * 
 */
public class GLDummyFrameBuffer extends GLFrameBuffer {
    /**
     * Creates a new {@link GLDummyFrameBuffer} with {@code inputTexture}.
     * 
     * @param inputTexture
     *            input texture id.
     */
    public GLDummyFrameBuffer(final int inputTexture, final int w, final int h) {
        mInputTexture = inputTexture;
        mWidth = w;
        mHeight = h;
    }

    @Override
    public void prepareFrameBuffer(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void destroy() {
        // Only clears the fields; no GL object is deleted.
        mInputTexture = 0;
        mWidth = 0;
        mHeight = 0;
    }

}
