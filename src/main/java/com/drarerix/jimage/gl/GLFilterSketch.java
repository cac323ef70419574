package com.drarerix.jimage.gl;

import android.opengl.GLES20;

/**
 * Sketch: a Sobel edge detector on luminance, inverted so that edges are dark lines on white.
 * In grey mode the lines are drawn on white paper; otherwise they darken the image's own colours.
 */
public class GLFilterSketch extends GLFilterOnePassTextureSampling {

    public static final String FRAGMENT_SHADER =
            "precision highp float;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float texelWidthOffset;\n" +
            "uniform float texelHeightOffset;\n" +
            "uniform float grey;\n" +
            "\n" +
            "const vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
            "\n" +
            "float luma(vec2 offset)\n" +
            "{\n" +
            "    vec2 step = vec2(texelWidthOffset, texelHeightOffset) * offset;\n" +
            "    return dot(texture2D(inputImageTexture, textureCoordinate + step).rgb, W);\n" +
            "}\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    float tl = luma(vec2(-1.0, 1.0));\n" +
            "    float t = luma(vec2(0.0, 1.0));\n" +
            "    float tr = luma(vec2(1.0, 1.0));\n" +
            "    float l = luma(vec2(-1.0, 0.0));\n" +
            "    float r = luma(vec2(1.0, 0.0));\n" +
            "    float bl = luma(vec2(-1.0, -1.0));\n" +
            "    float b = luma(vec2(0.0, -1.0));\n" +
            "    float br = luma(vec2(1.0, -1.0));\n" +
            "    float h = -tl - 2.0 * t - tr + bl + 2.0 * b + br;\n" +
            "    float v = -bl - 2.0 * l - tl + br + 2.0 * r + tr;\n" +
            "    float line = 1.0 - clamp(length(vec2(h, v)), 0.0, 1.0);\n" +
            "    vec3 color = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
            "    vec3 paper = mix(color, vec3(1.0), grey);\n" +
            "    gl_FragColor = vec4(paper * line, 1.0);\n" +
            "}";

    /**
     * Fixed at construction; each draw sends it as 1 or 0.
     */
    private final boolean mIsGrey;
    private int mGreyUniformLoc;

    /**
     * A grey pencil sketch.
     */
    public GLFilterSketch() {
        this(true);
    }

    /**
     * @param grey true draws on white paper, false keeps the image's colours under the lines.
     */
    public GLFilterSketch(boolean grey) {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
        mIsGrey = grey;
        // One texel step on both axes.
        setRatio(1.0f, 1.0f);
    }

    @Override
    protected void onInit() {
        super.onInit();
        mGreyUniformLoc = GLES20.glGetUniformLocation(getProgram(), "grey");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // The shader uses grey as a mix factor, so it is sent as a float: 1 gives white paper, 0
        // keeps the source colour.
        setFloat(mGreyUniformLoc, mIsGrey ? 1.0f : 0.0f);
    }
}
