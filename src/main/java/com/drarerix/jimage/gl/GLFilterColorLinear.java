/*
 * Pulls the image a quarter of the way toward a two-color gradient, then mixes that with the
 * original by opacity, so at opacity 1 each channel moves at most 25% toward the gradient.
 * Constructors fill the gradient ends and direction through inherited setters.
 */
package com.drarerix.jimage.gl;

/**
 * Mixes the image with the gradient color at a fixed 25% weight.
 */
public class GLFilterColorLinear extends GLFilterTwoColor {

    /**
     * For base red 0.2 and gradient red 1.0, blended red is 0.2 + 0.25 * 0.8 = 0.4, and opacity
     * 0.5 then yields 0.3. Output alpha is forced to 1.
     */
    public static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            " varying highp vec2 textureCoordinate;\n" +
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
            "     vec3 blended = mix(base.rgb, blend.rgb, 0.25);\n" +
            "     vec3 frag = mix(base.rgb, blended, opacity);\n" +
            "     gl_FragColor = vec4(frag, 1.0);\n" +
            " }";

    /**
     * Only the first gradient end, color, is set from these floats; color2 keeps its inherited
     * default.
     */
    public GLFilterColorLinear(float red, float green, float blue) {
        super(FRAGMENT_SHADER);
        setColor(red, green, blue);
    }

    public GLFilterColorLinear(int color) {
        this(color, color);
    }

    /**
     * color2 is the end at texture coordinate 1, color1 the end at 0, and the direction defaults
     * to HORIZONTAL.
     */
    public GLFilterColorLinear(int color2, int color1) {
        this(color2, color1, GradationDirection.HORIZONTAL);
    }

    public GLFilterColorLinear(int color2, int color1, GradationDirection direction) {
        super(FRAGMENT_SHADER);
        setColor2(color2);
        setColor(color1);
        setDirection(direction);
    }
}
