/*
 * Tints an image with a soft-light blend of either one solid color or a two-color gradient, and
 * all the math runs in the fragment shader below. The constructors only feed uniforms through the
 * GLFilterTwoColor setters. The shader mixes color toward color2 along x or y, blends that with
 * each pixel, mixes the result with the original by opacity and forces alpha to 1.
 */
package com.drarerix.jimage.gl;

public class GLFilterColorSoftLight extends GLFilterTwoColor {

    public static final String FRAGMENT_SHADER =
            "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " \n" +
            " uniform vec4 color;\n" +
            " uniform vec4 color2;\n" +
            " uniform int direction;\n" +
            " uniform mediump float opacity;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     float gradation = (direction == 0) ? textureCoordinate.x : textureCoordinate.y;" +
            "     mediump vec4 blend = mix(color, color2, gradation);\n" +
            "     \n" +
            "     vec4 blended = base * (blend.a * (base / base.a) + (2.0 * blend * (1.0 - (base / base.a)))) + blend * (1.0 - base.a) + base * (1.0 - blend.a);\n" +
            "     vec3 frag = mix(base.rgb, blended.rgb, opacity);\n" +
            "     gl_FragColor = vec4(frag, 1.0);\n" +
            " }";

    /**
     * Both colors get the same value, so the gradient is flat and every pixel blends with one
     * color.
     */
    public GLFilterColorSoftLight(float r, float g, float b) {
        super(FRAGMENT_SHADER);
        setColor(r, g, b);
        setColor2(r, g, b);
    }

    public GLFilterColorSoftLight(int color) {
        this(color, color);
    }

    /**
     * The argument order is reversed: the first int goes to color2, which the shader reaches at
     * gradation 1, and the second goes to color, which it reaches at gradation 0.
     */
    public GLFilterColorSoftLight(int color2, int color) {
        this(color2, color, GradationDirection.HORIZONTAL);
    }

    public GLFilterColorSoftLight(int color2, int color, GradationDirection direction) {
        super(FRAGMENT_SHADER);
        setColor2(color2);
        setColor(color);
        setDirection(direction);
    }

}
