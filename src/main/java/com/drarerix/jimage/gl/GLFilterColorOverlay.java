/*
 * Applies an overlay blend between the image and a two-color gradient, then mixes the result with
 * the original by opacity. Per channel the shader picks a multiply-like formula for dark base
 * values and a screen-like one for light values, using a form that also weighs both alphas.
 * Constructors set the gradient ends and direction through inherited setters, and float colors get
 * alpha 1.
 */
package com.drarerix.jimage.gl;

/**
 * <ul>
 * <li>Blend Mode : Overlay</li>
 * </ul>
 *
 */
public class GLFilterColorOverlay extends GLFilterTwoColor {

    /**
     * The branch threshold is half the base alpha. With both alphas 1 and blend red 0.6, base red
     * 0.3 takes the first branch: 2 * 0.6 * 0.3 = 0.36. Base red 0.7 takes the second: 1 - 2 * 0.3
     * * 0.4 = 0.76. The alpha terms vanish when both alphas are 1. Output alpha is forced to 1.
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
            " void main()\n" +
            " {\n" +
            "     mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     float gradation = (direction == 0) ? textureCoordinate.x : textureCoordinate.y;" +
            "     mediump vec4 blend = mix(color, color2, gradation);\n" +
            "     \n" +
            "     mediump float ra;\n" +
            "     if (2.0 * base.r < base.a) {\n" +
            "         ra = 2.0 * blend.r * base.r + blend.r * (1.0 - base.a) + base.r * (1.0 - blend.a);\n" +
            "     } else {\n" +
            "         ra = blend.a * base.a - 2.0 * (base.a - base.r) * (blend.a - blend.r) + blend.r * (1.0 - base.a) + base.r * (1.0 - blend.a);\n" +
            "     }\n" +
            "     \n" +
            "     mediump float ga;\n" +
            "     if (2.0 * base.g < base.a) {\n" +
            "         ga = 2.0 * blend.g * base.g + blend.g * (1.0 - base.a) + base.g * (1.0 - blend.a);\n" +
            "     } else {\n" +
            "         ga = blend.a * base.a - 2.0 * (base.a - base.g) * (blend.a - blend.g) + blend.g * (1.0 - base.a) + base.g * (1.0 - blend.a);\n" +
            "     }\n" +
            "     \n" +
            "     mediump float ba;\n" +
            "     if (2.0 * base.b < base.a) {\n" +
            "         ba = 2.0 * blend.b * base.b + blend.b * (1.0 - base.a) + base.b * (1.0 - blend.a);\n" +
            "     } else {\n" +
            "         ba = blend.a * base.a - 2.0 * (base.a - base.b) * (blend.a - blend.b) + blend.b * (1.0 - base.a) + base.b * (1.0 - blend.a);\n" +
            "     }\n" +
            "     \n" +
            "     vec3 blended = vec3(ra, ga, ba);\n" +
            "     vec3 frag = mix(base.rgb, blended, opacity);\n" +
            "     gl_FragColor = vec4(frag, 1.0);\n" +
            " }";

    /**
     * Both ends take the same color, so the overlay is uniform across the image.
     */
    public GLFilterColorOverlay(float red, float green, float blue) {
        super(FRAGMENT_SHADER);
        setColor(red, green, blue);
        setColor2(red, green, blue);
    }

    public GLFilterColorOverlay(int color) {
        this(color, color);
    }

    /**
     * The shader mixes color toward color2 by the texture coordinate, so color2 is the end at 1
     * and color1 the end at 0; this form defaults to a horizontal gradient.
     */
    public GLFilterColorOverlay(int color2, int color1) {
        this(color2, color1, GradationDirection.HORIZONTAL);
    }

    public GLFilterColorOverlay(int color2, int color1, GradationDirection direction) {
        super(FRAGMENT_SHADER);
        setColor2(color2);
        setColor(color1);
        setDirection(direction);
    }
}
