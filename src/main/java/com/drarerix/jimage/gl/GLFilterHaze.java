/*
 * Subtracts a uniform veil from every channel, rescales what is left and forces alpha to 1. The
 * strength is fixed at construction and is 0.1 by default. onInit finds its uniform location, and
 * onPreDraw sends the strength, scaled by the value when a range is supported.
 */
package com.drarerix.jimage.gl;

import android.opengl.GLES20;

/**
 * Haze removal: (rgb - distance) / (1 - distance) lifts a uniform veil of the given strength off
 * the image; a negative distance adds one.
 */
public class GLFilterHaze extends GLFilterBase {

    public static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            " varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform float distance;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     gl_FragColor = vec4((textureColor.rgb - vec3(distance)) / (1.0 - distance), 1.0);\n" +
            " }";

    private int mDistanceUniformLoc;
    private float mDistance;

    public GLFilterHaze() {
        this(0.1f);
    }

    public GLFilterHaze(float distance) {
        super(FRAGMENT_SHADER);
        mDistance = distance;
    }

    @Override
    protected void onInit() {
        super.onInit();
        mDistanceUniformLoc = GLES20.glGetUniformLocation(getProgram(), "distance");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // Example: distance 0.1 at value 0.5 sends 0.05, so a channel of 0.55 becomes 0.50 / 0.95,
        // about 0.53.
        float distance = mDistance;
        if (isSupportValueRange()) {
            distance *= getValue();
        }
        setFloat(mDistanceUniformLoc, distance);
    }
}
