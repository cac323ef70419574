/*
 * Screens the image with a two-color gradient, which can only lighten it, then mixes the result
 * with the original by opacity. Constructors set the gradient ends and direction through inherited
 * setters.
 */
package com.drarerix.jimage.gl;

/**
 * <ul>
 * <li>Blend Mode : Screen</li>
 * </ul>
 *
 */
public class GLFilterColorScreen extends GLFilterTwoColor {

    /**
     * Screen computes 1 - (1 - blend) * (1 - base): base 0.4 with blend 0.5 gives 1 - 0.5 * 0.6 =
     * 0.7. A black blend leaves the base unchanged. Output alpha is forced to 1.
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
            "     mediump vec3 whiteColor = vec3(1.0);\n" +
            "     vec3 blended = whiteColor - ((whiteColor - blend.rgb) * (whiteColor - base.rgb));\n" +
            "     vec3 frag = mix(base.rgb, blended, opacity);\n" +
            "     gl_FragColor = vec4(frag, 1.0);\n" +
            " }";

    /**
     * Only the first gradient end is set from the floats; color2 keeps its inherited default.
     */
    public GLFilterColorScreen(float red, float green, float blue) {
        super(FRAGMENT_SHADER);
        setColor(red, green, blue);
    }

    public GLFilterColorScreen(int color) {
        this(color, color);
    }

    public GLFilterColorScreen(int color2, int color1) {
        this(color2, color1, GradationDirection.HORIZONTAL);
    }

    /**
     * color2 sits at texture coordinate 1 along the chosen axis, color1 at 0.
     */
    public GLFilterColorScreen(int color2, int color1, GradationDirection direction) {
        super(FRAGMENT_SHADER);
        setColor2(color2);
        setColor(color1);
        setDirection(direction);
    }
}
