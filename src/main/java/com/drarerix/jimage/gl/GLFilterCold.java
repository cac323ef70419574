/*
 * Shifts an image toward cool tones: the shader keeps red and alpha, and adds a bias to green and
 * blue scaled by the float uniform value. onInit looks up that uniform once the program exists,
 * and onPreDraw uploads it before each draw.
 */
package com.drarerix.jimage.gl;

import android.opengl.GLES20;

/**
 * Cold
 */
public class GLFilterCold extends GLFilterBase {

    /**
     * At value 1.0 green gains 25/255 (about 0.098) and blue 40/255 (about 0.157); the sums are
     * written out with no clamp in the shader.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            " varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform float value;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     \n" +
            "     float biasG = 25.0/255.0*value;\n" +
            "     float biasB = 40.0/255.0*value;\n" +
            "     gl_FragColor = vec4(textureColor.r, textureColor.g+biasG, textureColor.b+biasB, textureColor.w);\n" +
            " }";

    private int mMixUniformLoc;

    public GLFilterCold() {
        super(FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        super.onInit();
        mMixUniformLoc = GLES20.glGetUniformLocation(getProgram(), "value");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // Full strength is the default; with a value range enabled, getValue() scales the shift,
        // so 0.5 gives green +12.5/255 and blue +20/255.
        float value = 1.0f;
        if (isSupportValueRange()) {
            value = getValue();
        }
        setFloat(mMixUniformLoc, value);
    }
}
