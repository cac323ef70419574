package com.drarerix.jimage.gl;

import android.opengl.GLES20;

/**
 * 이 클래스는 X/Y방향에 offset를 적용해 텍스처를 샘플링합니다. e.g. {@link GLFilterBilateralBlur}에서 사용됩니다.
 * 
 */
class GLFilterBilateralTextureSampling extends GLFilterBase {
    /**
     * These locations are valid only for the program built in onInit.
     */
    private int mTexelWidthOffsetLocation;
    private int mTexelHeightOffsetLocation;
    private float mDistanceNormalizationFactor;
    private float mRatioWidth;
    private float mRatioHeight;
    private int mDistanceNormalizationFactorUniform;

    /**
     * Creates a new {@link GLFilterBilateralTextureSampling} object.
     * 
     * @param vertexShader
     *            the source of the vertex shader
     * @param fragmentShader
     *            the source of the fragment shader
     */
    public GLFilterBilateralTextureSampling(String vertexShader,
            String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    /**
     * Sets the ratio for X and Y coordinates.
     * 
     * @param ox
     *            X coordinates.
     * @param oy
     *            Y coordinates.
     */
    protected void setRatio(float ox, float oy) {
        mRatioWidth = ox;
        mRatioHeight = oy;
    }

    /**
     * Sets normalization factor for the distance between central color and sample color.
     * 
     * @param newValue absolute value
     */
    public void setDistanceNormalizationFactor(float newValue) {
        mDistanceNormalizationFactor = newValue;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Looked up once per program. A name missing from the shader gives -1, and GL silently
        // ignores uniform writes to -1.
        mTexelWidthOffsetLocation = GLES20.glGetUniformLocation(getProgram(),
                "texelWidthOffset");
        checkGlError("texelWidthOffset");
        mTexelHeightOffsetLocation = GLES20.glGetUniformLocation(getProgram(),
                "texelHeightOffset");
        checkGlError("texelHeightOffset");

        mDistanceNormalizationFactorUniform = GLES20.glGetUniformLocation(
                getProgram(), "distanceNormalizationFactor");
        checkGlError("distanceNormalizationFactor");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();

        // Setters only store values, which reach the shader on the next draw without re-init.
        // The offset is ratio / 720. For example, a ratio of 1.0 gives about 0.00139, and 0 turns
        // off sampling on that axis.
        setFloat(mTexelWidthOffsetLocation, mRatioWidth / FRACTION_OF_WIDTH);
        checkGlError("mTexelWidthOffsetLocation");
        setFloat(mTexelHeightOffsetLocation, mRatioHeight / FRACTION_OF_WIDTH);
        checkGlError("mTexelHeightOffsetLocation");
        setFloat(mDistanceNormalizationFactorUniform,
                mDistanceNormalizationFactor);
        checkGlError("mDistanceNormalizationFactorUniform");
    }
}
