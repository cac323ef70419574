/*
 * Pushes each pixel toward or away from its luminance by a factor and forces alpha to 1. The
 * factor comes straight from the float constructor or from a level of -100..100. onInit finds the
 * uniform location, and onPreDraw sends the factor before each draw.
 */
package com.drarerix.jimage.gl;

import android.opengl.GLES20;

/**
 * Saturation: mix(luminance, rgb, saturation); 0 is gray, 1 leaves the image unchanged.
 */
public class GLFilterSaturation extends GLFilterBase {

    public static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            " varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform float saturation;\n" +
            " \n" +
            " const highp vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     float luminance = dot(textureColor.rgb, W);\n" +
            "     gl_FragColor = vec4(mix(vec3(luminance), textureColor.rgb, saturation), 1.0);\n" +
            " }";

    private int mSaturationUniformLoc;
    private float mSaturation;

    /**
     * @param saturation the factor itself, e.g. 1.3.
     */
    public GLFilterSaturation(float saturation) {
        super(FRAGMENT_SHADER);
        mSaturation = saturation;
    }

    /**
     * @param level -100..100; -100 is gray, 0 unchanged, 50 gives 1.5.
     */
    public GLFilterSaturation(int level) {
        // An int argument picks this overload and a float argument picks the other one, so a
        // literal 1 means level 1, which is factor 1.01.
        this(1.0f + level / 100.0f);
    }

    @Override
    protected void onInit() {
        super.onInit();
        mSaturationUniformLoc = GLES20.glGetUniformLocation(getProgram(), "saturation");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        float saturation = mSaturation;
        if (isSupportValueRange()) {
            // Only the change from 1 is scaled. Factor 1.5 at value 0.5 gives 1.25, and value 0
            // leaves the image as it is rather than turning it gray.
            saturation = 1.0f + (saturation - 1.0f) * getValue();
        }
        setFloat(mSaturationUniformLoc, saturation);
    }
}
