/*
 * Serves as a base for single-pass sampling shaders. After program setup it finds the
 * texelWidthOffset and texelHeightOffset uniforms, and before each draw it uploads the stored
 * width and height ratios, each divided by FRACTION_OF_WIDTH. Subclasses set the ratios through
 * setRatio().
 */
package com.drarerix.jimage.gl;

import android.opengl.GLES20;

class GLFilterOnePassTextureSampling extends GLFilterBase {

    private int mTexelWidthOffsetLocation;
    private int mTexelHeightOffsetLocation;
    /**
     * Both ratios start at 0, so until setRatio() is called both offsets upload as 0.
     */
    private float mRatioWidth;
    private float mRatioHeight;

    public GLFilterOnePassTextureSampling(final String vertexShader, final String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    protected void setRatio(float ratioWidth, float ratioHeight) {
        mRatioWidth = ratioWidth;
        mRatioHeight = ratioHeight;
    }

    @Override
    protected void onInit() {
        super.onInit();
        mTexelWidthOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset");
        checkGlError("texelWidthOffset");
        mTexelHeightOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset");
        checkGlError("texelHeightOffset");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();

        setFloat(mTexelWidthOffsetLocation, mRatioWidth / FRACTION_OF_WIDTH);
        checkGlError("mTexelWidthOffsetLocation");
        // The height ratio is also divided by FRACTION_OF_WIDTH.
        setFloat(mTexelHeightOffsetLocation, mRatioHeight / FRACTION_OF_WIDTH);
        checkGlError("mTexelHeightOffsetLocation");
    }

}
