/*
 * Moves each pixel toward its luminance by a mix amount and forces alpha to 1. onInit looks up the
 * uniform location once, and onPreDraw sends the amount before each draw, so onInit has to run
 * first.
 */
package com.drarerix.jimage.gl;

import android.opengl.GLES20;

/**
 * Grayscale: each pixel takes its luminance.
 */
public class GLFilterGrayscale extends GLFilterBase {

    /**
     * Mixes the source toward its luminance by mixValue; 1.0 gives full gray. Output alpha is 1.
     */
    public static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            " varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform float mixValue;\n" +
            " \n" +
            " const highp vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     float luminance = dot(textureColor.rgb, W);\n" +
            "     gl_FragColor = vec4(mix(textureColor.rgb, vec3(luminance), mixValue), 1.0);\n" +
            " }";

    private int mMixUniformLoc;

    public GLFilterGrayscale() {
        super(FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        super.onInit();
        mMixUniformLoc = GLES20.glGetUniformLocation(getProgram(), "mixValue");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // Full gray by default. When a value range is supported, getValue() scales the amount, so
        // 0.5 gives a colour halfway between the pixel and its luminance.
        float mix = 1.0f;
        if (isSupportValueRange()) {
            mix *= getValue();
        }
        setFloat(mMixUniformLoc, mix);
    }
}
