package com.drarerix.jimage.gl;

/**
 * Separable 9-tap Gaussian blur: the first pass blurs along x, the second along y.
 */
public class GLFilterGaussianBlur extends GLFilterTwoPassTextureSampling {

    /**
     * Spreads nine sample coordinates along the pass's axis, four steps on each side of the pixel.
     * One of the two offsets is 0 in each pass.
     */
    public static final String VERTEX_SHADER =
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "\n" +
            "uniform float texelWidthOffset;\n" +
            "uniform float texelHeightOffset;\n" +
            "\n" +
            "varying vec2 blurCoordinates[9];\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n" +
            "    for (int i = 0; i < 9; i++) {\n" +
            "        blurCoordinates[i] = inputTextureCoordinate.xy + singleStepOffset * float(i - 4);\n" +
            "    }\n" +
            "}";

    /**
     * The weights are symmetric and add up to 1.0, so a flat image stays unchanged.
     */
    public static final String FRAGMENT_SHADER =
            "precision highp float;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying vec2 blurCoordinates[9];\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 sum = texture2D(inputImageTexture, blurCoordinates[4]) * 0.18;\n" +
            "    sum += (texture2D(inputImageTexture, blurCoordinates[3]) + texture2D(inputImageTexture, blurCoordinates[5])) * 0.15;\n" +
            "    sum += (texture2D(inputImageTexture, blurCoordinates[2]) + texture2D(inputImageTexture, blurCoordinates[6])) * 0.12;\n" +
            "    sum += (texture2D(inputImageTexture, blurCoordinates[1]) + texture2D(inputImageTexture, blurCoordinates[7])) * 0.09;\n" +
            "    sum += (texture2D(inputImageTexture, blurCoordinates[0]) + texture2D(inputImageTexture, blurCoordinates[8])) * 0.05;\n" +
            "    gl_FragColor = vec4(sum.rgb, 1.0);\n" +
            "}";

    /**
     * The default is a step of one unit.
     */
    public GLFilterGaussianBlur() {
        this(1.0f);
    }

    /**
     * @param blurSize the step between samples in 1/720 units; 0 leaves the image sharp.
     */
    public GLFilterGaussianBlur(float blurSize) {
        // Both passes use these shaders; per the vertex shader, one of the two offsets is 0 in
        // each pass.
        super(VERTEX_SHADER, FRAGMENT_SHADER);
        setBlurSize(blurSize);
    }

    /**
     * A larger size spreads the same nine taps wider, for a wider blur at the same cost. A
     * negative size mirrors the taps, and the symmetric weights give the same result.
     */
    public void setBlurSize(float blurSize) {
        setTexelOffsetRatio(blurSize);
    }
}
