package com.drarerix.jimage.gl;

/**
 * Separable box blur: the nine samples of {@link GLFilterGaussianBlur} with equal weights.
 */
public class GLFilterBoxBlur extends GLFilterTwoPassTextureSampling {

    /**
     * The sum is divided by 9 so a flat image keeps its colour; alpha is forced to 1.
     */
    public static final String FRAGMENT_SHADER =
            "precision highp float;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying vec2 blurCoordinates[9];\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 sum = vec4(0.0);\n" +
            "    for (int i = 0; i < 9; i++) {\n" +
            "        sum += texture2D(inputImageTexture, blurCoordinates[i]);\n" +
            "    }\n" +
            "    gl_FragColor = vec4(sum.rgb / 9.0, 1.0);\n" +
            "}";

    /**
     * @param blurSize the step between samples in 1/720 units.
     */
    public GLFilterBoxBlur(float blurSize) {
        // It shares the Gaussian vertex shader, so the samples sit -4..4 steps apart as they do
        // there.
        super(GLFilterGaussianBlur.VERTEX_SHADER, FRAGMENT_SHADER);
        setTexelOffsetRatio(blurSize);
    }
}
