/*
 * Tints an image with a two-color gradient while keeping each pixel's luminance, then mixes the
 * tint with the original by opacity. The gradient runs along x when direction is 0 and along y
 * otherwise, going from color at coordinate 0 to color2 at 1. Constructors fill both ends and the
 * direction through setColor, setColor2 and setDirection, inherited from GLFilterTwoColor and
 * GLFilterColor.
 */
package com.drarerix.jimage.gl;

/**
 * GrayScale
 *
 */
public class GLFilterColorGrayScale extends GLFilterTwoColor {

    /**
     * The gradient color is scaled by pixel luminance over the color's own luminance: for pure red
     * (luminance 0.2125) and a pixel of luminance 0.1, red becomes 0.1/0.2125, about 0.47, before
     * clamping to 0..1. Output alpha is always 1.
     */
    public static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "uniform vec4 color;\n" +
            " uniform vec4 color2;\n" +
            " uniform int direction;\n" +
            " uniform mediump float opacity;\n" +
            "\n" +
            "const highp vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float gradation = (direction == 0) ? textureCoordinate.x : textureCoordinate.y;" +
            "    mediump vec4 blend = mix(color, color2, gradation);\n" +
            "    float colorLuminance = dot(blend.rgb, W);\n" +
            "    float luminance = dot(base.rgb, W);\n" +
            "    \n" +
            "    vec3 blended = vec3(blend.rgb * luminance / colorLuminance);\n" +
            "    blended = clamp(blended, 0.0, 1.0);\n" +
            "    vec3 frag = mix(base.rgb, blended, opacity);\n" +
            "    gl_FragColor = vec4(frag, 1.0);\n" +
            "}";

    /**
     * Both gradient ends get the same color, so the tint is flat across the image.
     */
    public GLFilterColorGrayScale(float red, float green, float blue) {
        super(FRAGMENT_SHADER);
        setColor(red, green, blue);
        setColor2(red, green, blue);
    }

    public GLFilterColorGrayScale(int color) {
        this(color, color);
    }

    /**
     * color2 comes first and sits at texture coordinate 1, color1 at 0; this form defaults the
     * direction to HORIZONTAL.
     */
    public GLFilterColorGrayScale(int color2, int color1) {
        this(color2, color1, GradationDirection.HORIZONTAL);
    }

    public GLFilterColorGrayScale(int color2, int color1, GradationDirection direction) {
        super(FRAGMENT_SHADER);
        setColor2(color2);
        setColor(color1);
        setDirection(direction);
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
    }
}
