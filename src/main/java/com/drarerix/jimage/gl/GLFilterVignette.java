/*
 * Blends the edges of each frame toward a colour. The shader measures each pixel's distance from
 * the centre in texture coordinates and mixes in the vignette colour along a smooth ramp between
 * the start and end distances. Uniform locations are read once in onInit and all three values are
 * sent on every draw, so a colour change shows on the next frame.
 */
package com.drarerix.jimage.gl;

import android.opengl.GLES20;

/**
 * Vignette: fades the image toward a colour with the distance from the centre, from no change
 * inside vignetteStart to the full colour beyond vignetteEnd.
 */
public class GLFilterVignette extends GLFilterBase {

    public static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            " varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform vec3 vignetteColor;\n" +
            " uniform float vignetteStart;\n" +
            " uniform float vignetteEnd;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec3 rgb = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
            "     float d = distance(textureCoordinate, vec2(0.5, 0.5));\n" +
            "     float percent = smoothstep(vignetteStart, vignetteEnd, d);\n" +
            "     gl_FragColor = vec4(mix(rgb, vignetteColor, percent), 1.0);\n" +
            " }";

    private int mColorUniformLoc;
    private int mStartUniformLoc;
    private int mEndUniformLoc;
    private float[] mColor = new float[]{0.0f, 0.0f, 0.0f};
    /**
     * Distances are in texture coordinates, so a corner sits about 0.707 from the centre. With
     * these defaults t = (0.707 - 0.3) / 0.45 ≈ 0.90, and smoothstep eases that to about 0.975, so
     * corners are almost fully coloured. On a non-square image the ramp is an ellipse.
     */
    private float mStart = 0.3f;
    private float mEnd = 0.75f;

    public GLFilterVignette() {
        super(FRAGMENT_SHADER);
    }

    /**
     * @param color ARGB; the alpha is not used.
     */
    public void setVignetteColor(int color) {
        mColor[0] = GLFilterColor.getColorR(color);
        mColor[1] = GLFilterColor.getColorG(color);
        mColor[2] = GLFilterColor.getColorB(color);
    }

    @Override
    protected void onInit() {
        super.onInit();
        mColorUniformLoc = GLES20.glGetUniformLocation(getProgram(), "vignetteColor");
        mStartUniformLoc = GLES20.glGetUniformLocation(getProgram(), "vignetteStart");
        mEndUniformLoc = GLES20.glGetUniformLocation(getProgram(), "vignetteEnd");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        setFloatVec3(mColorUniformLoc, mColor);
        setFloat(mStartUniformLoc, mStart);
        setFloat(mEndUniformLoc, mEnd);
    }
}
