/*
 * Shifts hue by rotating each pixel's chroma in YIQ space while keeping Y, and forces alpha to 1.
 * The angle is given in degrees at construction, and onInit finds its uniform location. onPreDraw
 * scales the angle by the value when a range is supported, then sends it in radians.
 */
package com.drarerix.jimage.gl;

import android.opengl.GLES20;

/**
 * Hue: rotates the chroma (I, Q) of each pixel in YIQ space by an angle, keeping its luma.
 */
public class GLFilterHue extends GLFilterBase {

    public static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            " varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform float hueAdjust;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     vec3 color = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
            "     float y = dot(color, vec3(0.299, 0.587, 0.114));\n" +
            "     float i = dot(color, vec3(0.596, -0.274, -0.322));\n" +
            "     float q = dot(color, vec3(0.211, -0.523, 0.312));\n" +
            "     float c = cos(hueAdjust);\n" +
            "     float s = sin(hueAdjust);\n" +
            "     vec2 iq = vec2(i * c - q * s, i * s + q * c);\n" +
            "     vec3 rgb = vec3(y + 0.956 * iq.x + 0.621 * iq.y,\n" +
            "                     y - 0.272 * iq.x - 0.647 * iq.y,\n" +
            "                     y - 1.106 * iq.x + 1.703 * iq.y);\n" +
            "     gl_FragColor = vec4(rgb, 1.0);\n" +
            " }";

    private int mHueUniformLoc;
    private float mHue;

    /**
     * @param hue the rotation in degrees.
     */
    public GLFilterHue(float hue) {
        super(FRAGMENT_SHADER);
        mHue = hue;
    }

    @Override
    protected void onInit() {
        super.onInit();
        mHueUniformLoc = GLES20.glGetUniformLocation(getProgram(), "hueAdjust");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        float hue = mHue;
        if (isSupportValueRange()) {
            hue *= getValue();
        }
        // The shader's cos and sin take radians. For example, 90 degrees at value 0.5 gives 45,
        // which is sent as about 0.785 and turns (I, Q) = (0.2, 0) into about (0.141, 0.141).
        setFloat(mHueUniformLoc, (float) Math.toRadians(hue));
    }
}
