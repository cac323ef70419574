/*
 * Gives a toy-camera look in three stages: a contrast boost, a reduced blue channel, and an
 * overlay blend of that image with a Gaussian-blurred copy of itself. draw wires the stages by
 * hand instead of using the group's chain, so the overlay gets the sharp image in slot 0 and the
 * blurred one in slot 1. A GL error check follows each stage.
 */
package com.drarerix.jimage.gl;

public class GLFilterHolga extends GLFilterGroup {

    private GLFilterContrast mContrastFilter;
    private GLFilterBlendOverlay mOverlayFilter;
    private GLFilterGaussianBlur mGaussianBlur;
    private GLFilterBase mBlueDownScalingFilter;

    /**
     * Blue is multiplied by 220/255, about 0.863, so a full blue of 1.0 becomes about 0.863 while
     * red, green and alpha pass through unchanged.
     */
    public static final String BLUE_DOWN_SCALING_FRAGMENT_SHADER =
            "precision highp float;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "  lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "  textureColor.b = textureColor.b * 220.0 / 255.0;\n" +
            "\n" +
            "  gl_FragColor = textureColor;\n" +
            "}";

    public GLFilterHolga() {
        super();

        // step 1: Contrast
        mContrastFilter = new GLFilterContrast(40);
        addFilter(mContrastFilter);

        // step 2: Blue Down Scaling
        mBlueDownScalingFilter = new GLFilterBase(BLUE_DOWN_SCALING_FRAGMENT_SHADER);
        addFilter(mBlueDownScalingFilter);

        // step 3: Gaussian Blur
        mGaussianBlur = new GLFilterGaussianBlur();
        addFilter(mGaussianBlur);

        // step 4: Overlay blending
        mOverlayFilter = new GLFilterBlendOverlay();
        addFilter(mOverlayFilter);

    }

    @Override
    public void draw() {
        mContrastFilter.setInputFrameBuffer(mFilterSourceTexture);
        mContrastFilter.draw();
        int contrastTexture = mContrastFilter.getOutputTexture();
        GlUtil.checkGlError("contrast");

        mBlueDownScalingFilter.setInputFrameBuffer(contrastTexture);
        mBlueDownScalingFilter.draw();
        int blueDownScalingTexture = mBlueDownScalingFilter.getOutputTexture();
        mOverlayFilter.setInputFrameBuffer(blueDownScalingTexture, 0);
        GlUtil.checkGlError("downscaling");

        // The blur reads the blue-scaled image rather than the contrast output, so both overlay
        // inputs share the same color balance.
        mGaussianBlur.setInputFrameBuffer(blueDownScalingTexture);
        mGaussianBlur.draw();
        mOverlayFilter.setInputFrameBuffer(mGaussianBlur.getOutputTexture(), 1);
        GlUtil.checkGlError("gaussian");

        mOverlayFilter.draw();
        GlUtil.checkGlError("overlay");
    }
}
