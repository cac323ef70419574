package com.drarerix.jimage.gl;

import android.opengl.GLES20;

/**
 * Gamma: rgb = pow(rgb, gamma). A gamma below 1 brightens the mid tones, above 1 darkens them.
 */
public class GLFilterGamma extends GLFilterBase {

    /**
     * The input is a colour in 0..1. A channel of 0.5 at gamma 1/1.3 gives about 0.59.
     */
    public static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            " varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform float gamma;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     gl_FragColor = vec4(pow(textureColor.rgb, vec3(gamma)), 1.0);\n" +
            " }";

    private int mGammaUniformLoc;
    private float mGamma;

    /**
     * @param gamma the exponent itself, e.g. 1.7 darkens.
     */
    public GLFilterGamma(float gamma) {
        super(FRAGMENT_SHADER);
        mGamma = gamma;
    }

    /**
     * @param level -100..100; a positive level brightens: 30 gives the exponent 1 / 1.3.
     */
    public GLFilterGamma(int level) {
        // Level -50 gives exponent 2, and the divisor reaches 0 at level -100.
        this(1.0f / (1.0f + level / 100.0f));
    }

    @Override
    protected void onInit() {
        super.onInit();
        mGammaUniformLoc = GLES20.glGetUniformLocation(getProgram(), "gamma");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        float gamma = mGamma;
        if (isSupportValueRange()) {
            // The value moves the exponent from 1 (no change) toward the set gamma.
            gamma = 1.0f + (gamma - 1.0f) * getValue();
        }
        setFloat(mGammaUniformLoc, gamma);
    }
}
