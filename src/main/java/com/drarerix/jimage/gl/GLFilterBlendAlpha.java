/*
 * Lays a second texture over the first, weighted by that texture's own alpha. The mix amount and
 * the mixValue uniform are handled by GLFilterBlendDissolve; this class only swaps in shaders that
 * sample slot 1 at its own coordinates.
 */
package com.drarerix.jimage.gl;

/**
 * Lays slot 1 over slot 0 by its own alpha, scaled by the mix amount. Slot 1 has its own texture
 * coordinates, inputTextureCoordinate2, which a subclass points at its array.
 */
public class GLFilterBlendAlpha extends GLFilterBlendDissolve {
    private static final String TAG = "GLFilterBlendAlpha";

    /**
     * Passes both coordinate pairs through unchanged, so slot 1 can be placed differently from
     * slot 0.
     */
    public static final String VERTEX_SHADER =
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "}";

    /**
     * The weight is overlay alpha times mixValue, and output alpha is forced to 1. For example,
     * overlay alpha 0.5 at mix 0.8 gives weight 0.4, so base 0.2 under overlay 1.0 becomes 0.2 +
     * 0.4 * 0.8 = 0.52.
     */
    public static final String FRAGMENT_SHADER =
            "precision highp float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform float mixValue;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    gl_FragColor = vec4(mix(base.rgb, overlay.rgb, overlay.a * mixValue), 1.0);\n" +
            "}";

    public GLFilterBlendAlpha(float mix) {
        // The dissolve constructor stores mix as the amount that its onPreDraw uploads each draw.
        super(VERTEX_SHADER, FRAGMENT_SHADER, mix);
    }
}
