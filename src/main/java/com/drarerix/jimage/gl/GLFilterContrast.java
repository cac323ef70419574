/*
 * Stretches or flattens colours around mid-gray 0.5 and sets alpha to 1. The factor is set at
 * construction, its uniform is found in onInit, and onPreDraw uploads it on each draw.
 */
package com.drarerix.jimage.gl;

import android.opengl.GLES20;

/**
 * Contrast: (rgb - 0.5) * contrast + 0.5; 1 leaves the image unchanged.
 */
public class GLFilterContrast extends GLFilterBase {

    /**
     * For example, contrast 1.4 maps 0.75 to 0.25 * 1.4 + 0.5 = 0.85, and 0.25 to 0.15.
     */
    public static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            " varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform float contrast;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     gl_FragColor = vec4((textureColor.rgb - vec3(0.5)) * contrast + vec3(0.5), 1.0);\n" +
            " }";

    private int mContrastUniformLoc;
    private float mContrast;

    /**
     * @param contrast the factor itself, e.g. 1.3.
     */
    public GLFilterContrast(float contrast) {
        super(FRAGMENT_SHADER);
        mContrast = contrast;
    }

    /**
     * @param level -100..100; 0 unchanged, 40 gives 1.4, -100 a flat gray.
     */
    public GLFilterContrast(int level) {
        // Level 0 gives factor 1, which leaves the image unchanged. Level -100 gives 0, so every
        // channel becomes 0.5.
        this(1.0f + level / 100.0f);
    }

    @Override
    protected void onInit() {
        super.onInit();
        mContrastUniformLoc = GLES20.glGetUniformLocation(getProgram(), "contrast");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        float contrast = mContrast;
        if (isSupportValueRange()) {
            // Moves from 1 toward the set factor: contrast 1.4 at value 0.5 uploads 1.2, and value
            // 0 leaves the image unchanged.
            contrast = 1.0f + (contrast - 1.0f) * getValue();
        }
        setFloat(mContrastUniformLoc, contrast);
    }
}
