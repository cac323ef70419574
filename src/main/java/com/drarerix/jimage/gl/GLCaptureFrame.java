package com.drarerix.jimage.gl;

import java.nio.FloatBuffer;

/**
 * {@link GLFrameBase}의 출력 프레임 버퍼에서 픽셀을 읽어 옵니다.
 */
public class GLCaptureFrame extends GLFrameBase {
    /**
     * OpenGL ES normally makes left-right flipped and top-bottom flipped
     * captures. So, we need flip it again in {@link #getVertexArray()}.
     */
    public enum FlipMode {
        FLIP_NONE, FLIP_H, FLIP_V
    }

    private FloatBuffer mVertexArray;

    /**
     * Creates a new {@link GLCaptureFrame} object.
     */
    public GLCaptureFrame() {
        this(FlipMode.FLIP_NONE);
    }

    /**
     * Creates a new {@link GLCaptureFrame} object.
     * 
     * @param flipMode
     *            {@link FlipMode#FLIP_H} means normal in most case.
     */
    public GLCaptureFrame(final FlipMode flipMode) {
        // Only the vertex array depends on the flip mode. Texture coordinates are always the
        // vertically flipped set.
        switch (flipMode) {
            case FLIP_H:
                mVertexArray = FULL_RECTANGLE_FLIP_BUF;
                break;
            case FLIP_V:
                mVertexArray = FULL_RECTANGLE_FLIP_V_BUF;
                break;
            default:
                mVertexArray = FULL_RECTANGLE_BUF;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * 출력 프레임 버퍼의 픽셀을 읽어 반환합니다.
     */
    public int[] readPixels() {
        // Reads mWidth x mHeight pixels, so the output size must be set and the frame drawn before
        // calling.
        return GlUtil.readPixels(mOutputFrameBuffer.getFrameBuffer(), mWidth,
                mHeight);
    }

    @Override
    public FloatBuffer getVertexArray() {
        return mVertexArray;
    }

    @Override
    public FloatBuffer getTexCoordArray() {
        // Fixed for every flip mode.
        return FULL_RECTANGLE_TEX_FLIP_V_BUF;
    }
}
