package com.drarerix.jimage.gl;

/**
 * 혼합 모드 Exclusion에 의해 background images위에 색상 layer을 그립니다.composite operation이 commutative operation입니다. 
 * 
 */
public class GLFilterBlendExclusion extends GLFilterColor {
    /**
     * With opaque inputs, each channel reduces to blend + base - 2*blend*base. A black blend
     * leaves the image unchanged, white inverts it, and 0.5 over 0.5 stays 0.5. Output alpha keeps
     * the base alpha, and opacity mixes toward the original.
     */
    public static final String FRAGMENT_SHADER = "precision highp float;\n" + ""
            + " varying highp vec2 textureCoordinate;\n" + ""
            + " varying highp vec2 textureCoordinate2;\n" + "\n"
            + " uniform sampler2D inputImageTexture;\n" + " \n"
            + " uniform vec4 color;\n"
            + " uniform mediump float opacity;\n" + " \n"
            + " void main()\n" + " {\n"
            + "     mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "     mediump vec4 blend = color;\n" + "     \n"
            + "     //     Dca = (Sca.Da + Dca.Sa - 2.Sca.Dca) + Sca.(1 - Da) + Dca.(1 - Sa)\n"
            + "     \n" + "     vec4 blended = vec4((blend.rgb * base.a + base.rgb * blend.a - 2.0 * blend.rgb * base.rgb) + blend.rgb * (1.0 - base.a) + base.rgb * (1.0 - blend.a), base.a);\n"
            + "     gl_FragColor = mix(base, blended, opacity);\n"
            + " }";

    /**
     * Creates a new {@link GLFilterBlendExclusion} object.
     * 
     * @param color
     *            {@link android.graphics.Color}
     */
    public GLFilterBlendExclusion(int color) {
        super(FRAGMENT_SHADER);
        setColor(color);
    }

    /**
     * Creates a new {@link GLFilterBlendExclusion} object.
     * 
     * @param r
     *            the red(0..1)
     * @param g
     *            the green(0..1)
     * @param b
     *            the blue(0..1)
     */
    public GLFilterBlendExclusion(float r, float g, float b) {
        // Components are taken in 0..1, the shader's color range.
        super(FRAGMENT_SHADER);
        setColor(r, g, b);
    }

}
