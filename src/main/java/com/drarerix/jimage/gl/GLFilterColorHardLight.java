package com.drarerix.jimage.gl;

/**
 * <ul>
 * <li>Blend Mode : Hard Light</li>
 * </ul>
 * The overlay formula of {@link GLFilterColorOverlay} with base and blend swapped: the colour
 * layer, not the image, picks the multiply or screen branch.
 */
public class GLFilterColorHardLight extends GLFilterTwoColor {

    /**
     * A blend channel below half of blend alpha multiplies, the rest screen. Opacity mixes the
     * unblended base with the result. Output alpha is always 1.
     */
    public static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            " varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " \n" +
            " uniform vec4 color;\n" +
            " uniform vec4 color2;\n" +
            " uniform int direction;\n" +
            " uniform mediump float opacity;\n" +
            " \n" +
            " float hardLight(float b, float ba, float s, float sa)\n" +
            " {\n" +
            "     if (2.0 * s < sa) {\n" +
            "         return 2.0 * s * b + s * (1.0 - ba) + b * (1.0 - sa);\n" +
            "     }\n" +
            "     return sa * ba - 2.0 * (ba - b) * (sa - s) + s * (1.0 - ba) + b * (1.0 - sa);\n" +
            " }\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     float gradation = (direction == 0) ? textureCoordinate.x : textureCoordinate.y;\n" +
            "     mediump vec4 blend = mix(color, color2, gradation);\n" +
            "     \n" +
            "     vec3 blended = vec3(hardLight(base.r, base.a, blend.r, blend.a),\n" +
            "                         hardLight(base.g, base.a, blend.g, blend.a),\n" +
            "                         hardLight(base.b, base.a, blend.b, blend.a));\n" +
            "     vec3 frag = mix(base.rgb, blended, opacity);\n" +
            "     gl_FragColor = vec4(frag, 1.0);\n" +
            " }";

    /**
     * The same ARGB colour is given to both ends, so the gradient is flat.
     */
    public GLFilterColorHardLight(int color) {
        // The shader also reads opacity: 0 leaves the image as it is, 1 gives the full blend.
        super(FRAGMENT_SHADER);
        // With an opaque image and colour, blend 0.25 on base 0.5 gives 2*0.25*0.5 = 0.25, and
        // blend 0.75 gives 1 - 2*0.5*0.25 = 0.75.
        setColor(color);
        setColor2(color);
    }
}
