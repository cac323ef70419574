/*
 * Sharpens by adding k times the difference between a pixel and its four direct neighbours, and
 * forces alpha to 1. The shader steps to the neighbours by texelWidthOffset and texelHeightOffset.
 * The constructor fixes k from an integer level, onInit finds the sharpness location, and
 * onPreDraw sends k, scaled by the value when a range is supported.
 */
package com.drarerix.jimage.gl;

import android.opengl.GLES20;

/**
 * Sharpen: adds the difference between a pixel and its four neighbours,
 * c + k * (4c - n - s - e - w).
 */
public class GLFilterSharpen extends GLFilterOnePassTextureSampling {

    /**
     * In a flat area, 4c equals n + s + e + w, so the pixel stays the same. Example: c = 0.5 with
     * every neighbour 0.4 and k = 0.1 gives 0.5 + 0.1 * (2.0 - 1.6) = 0.54.
     */
    public static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            " varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform float texelWidthOffset;\n" +
            " uniform float texelHeightOffset;\n" +
            " uniform float sharpness;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     vec2 dx = vec2(texelWidthOffset, 0.0);\n" +
            "     vec2 dy = vec2(0.0, texelHeightOffset);\n" +
            "     vec3 c = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
            "     vec3 n = texture2D(inputImageTexture, textureCoordinate + dy).rgb;\n" +
            "     vec3 s = texture2D(inputImageTexture, textureCoordinate - dy).rgb;\n" +
            "     vec3 e = texture2D(inputImageTexture, textureCoordinate + dx).rgb;\n" +
            "     vec3 w = texture2D(inputImageTexture, textureCoordinate - dx).rgb;\n" +
            "     gl_FragColor = vec4(c + sharpness * (4.0 * c - n - s - e - w), 1.0);\n" +
            " }";

    private int mSharpnessUniformLoc;
    private float mSharpness;

    /**
     * @param level 0..100; 10 gives k = 0.1.
     */
    public GLFilterSharpen(int level) {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
        // The division is in float, so a level of 25 gives k = 0.25, and a level of 0 gives the
        // unsharpened image.
        mSharpness = level / 100.0f;
        // One texel on each axis.
        setRatio(1.0f, 1.0f);
    }

    @Override
    protected void onInit() {
        super.onInit();
        mSharpnessUniformLoc = GLES20.glGetUniformLocation(getProgram(), "sharpness");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        float sharpness = mSharpness;
        if (isSupportValueRange()) {
            // A value of 0 makes k 0, which draws the source unchanged. A value of 0.5 halves the
            // level's strength.
            sharpness *= getValue();
        }
        setFloat(mSharpnessUniformLoc, sharpness);
    }
}
