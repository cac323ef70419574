package com.drarerix.jimage.gl;

import android.opengl.GLES20;

/**
 * Vibrance: raises saturation more where a pixel is dull than where it is already saturated.
 */
public class GLFilterVibrance extends GLFilterBase {

    /**
     * The saturation factor is 1 + vibrance * (1 - sat), sat being max - min of the channels, so a
     * gray pixel gets the full boost and a pure colour none.
     */
    public static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            " varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform float vibrance;\n" +
            " \n" +
            " const highp vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     vec3 rgb = textureColor.rgb;\n" +
            "     float sat = max(rgb.r, max(rgb.g, rgb.b)) - min(rgb.r, min(rgb.g, rgb.b));\n" +
            "     float luminance = dot(rgb, W);\n" +
            "     gl_FragColor = vec4(mix(vec3(luminance), rgb, 1.0 + vibrance * (1.0 - sat)), 1.0);\n" +
            " }";

    private int mVibranceUniformLoc;
    private float mVibrance;

    public GLFilterVibrance(float vibrance) {
        super(FRAGMENT_SHADER);
        mVibrance = vibrance;
    }

    @Override
    protected void onInit() {
        super.onInit();
        mVibranceUniformLoc = GLES20.glGetUniformLocation(getProgram(), "vibrance");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        float vibrance = mVibrance;
        if (isSupportValueRange()) {
            // The range value scales the strength: a vibrance of 1.2 at a value of 0.5 draws with
            // 0.6.
            vibrance *= getValue();
        }
        // For rgb (0.6, 0.4, 0.4) sat is 0.2, so a vibrance of 0.5 gives a factor of 1.4, pushing
        // the colour away from its luminance; a negative vibrance pulls it toward gray.
        setFloat(mVibranceUniformLoc, vibrance);
    }
}
