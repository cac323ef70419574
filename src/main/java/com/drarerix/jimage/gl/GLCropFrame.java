/*
 * Draws a cropped part of the source by narrowing its texture coordinates. setOutputSize records
 * the full source size. setCropSize then turns pixel edges into 0..1 coordinates against that size
 * and sizes the output frame buffer to the crop, so setOutputSize must be called first.
 */
package com.drarerix.jimage.gl;

import java.nio.FloatBuffer;

/**
 * 초기 소스의 크롭된 영역을 그리는 데 사용됩니다.
 * 
 */
public class GLCropFrame extends GLFrameBase {
    private FloatBuffer mTexCoordsBuffer;

    /**
     * Creates a new {@link GLCropFrame} object.
     */
    public GLCropFrame() {
        mTexCoordsBuffer = GlUtil.createFloatBuffer(FULL_RECTANGLE_TEX_COORDS);
    }

    @Override
    public void setOutputSize(final int width, final int height) {
        // Only stores the full source size; the frame buffer is sized later by setCropSize.
        mWidth = width;
        mHeight = height;
    }

    public void setCropSize(final int left, final int top, final int right,
            final int bottom) {
        float[] textureCropCoords = FULL_RECTANGLE_TEX_COORDS.clone();
        // Divides by the stored source size, so with a width of 1000 a left edge of 250 becomes
        // 0.25; a size of zero yields Infinity or NaN.
        float xLeft = (float) left / mWidth;
        float yTop = (float) top / mHeight;
        float xRight = (float) right / mWidth;
        float yBottom = (float) bottom / mHeight;

        // Pairs are written in the order top-left, top-right, bottom-left, bottom-right.
        textureCropCoords[0] = xLeft;
        textureCropCoords[1] = yTop;
        textureCropCoords[2] = xRight;
        textureCropCoords[3] = yTop;
        textureCropCoords[4] = xLeft;
        textureCropCoords[5] = yBottom;
        textureCropCoords[6] = xRight;
        textureCropCoords[7] = yBottom;

        mTexCoordsBuffer.clear();
        mTexCoordsBuffer = GlUtil.createFloatBuffer(textureCropCoords);

        // A crop of 100..400 by 50..250 gives a 300 by 200 output buffer.
        mOutputFrameBuffer.prepareFrameBuffer(right - left, bottom - top);
    }

    @Override
    public FloatBuffer getTexCoordArray() {
        return mTexCoordsBuffer;
    }
}
