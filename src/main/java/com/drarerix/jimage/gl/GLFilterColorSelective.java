/*
 * Keeps one hue family in color and turns other pixels gray. The first positive channel of the
 * color uniform, checked red, then green, then blue, picks the hue that survives. A pixel not
 * dominant enough in that channel is replaced by its luminance, and the result is mixed with the
 * original by opacity. onPreDraw lets the parent upload opacity and color, then uploads color
 * again with an alpha taken from the value range.
 */
package com.drarerix.jimage.gl;

import android.opengl.GLES20;

/**
 * Selective Color
 *
 */
public class GLFilterColorSelective extends GLFilterColor {

    /**
     * For red, a pixel stays colored only if red beats green by at least 0.21 and blue by at least
     * 0.08. So (0.9, 0.5, 0.3) keeps its color, while (0.6, 0.5, 0.3) becomes gray at its
     * luminance. Green must exceed red and beat blue by 0.05; blue must exceed red and beat green
     * by 0.07.
     */
    public static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            " uniform vec4 color;\n" +
            " uniform mediump float opacity;\n" +
            "\n" +
            "const highp vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "  lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "  float luminance = dot(textureColor.rgb, W);\n" +
            "\n" +
            "  float r = textureColor.r;\n" +
            "  float g = textureColor.g;\n" +
            "  float b = textureColor.b;\n" +
            "  \n" +
            "  if (color.r > 0.0) {\n" +
            "      if (r < g+0.21 || r < b+0.08 ) {\n" +
            "          r = g = b = luminance;\n" +
            "      }\n" +
            "  } else if (color.g > 0.0) {\n" +
            "      if (g < r || g < b+0.05) {\n" +
            "          r = g = b = luminance;\n" +
            "      }\n" +
            "  \n" +
            "  } else if (color.b > 0.0) {\n" +
            "      if (b < r || b < g+0.07) {\n" +
            "          r = g = b = luminance;\n" +
            "      }\n" +
            "  \n" +
            "  }\n" +
            "  \n" +
            "  vec4 selectiveColor = vec4(r, g, b, textureColor.a);\n" +
            "  vec4 fragmentColor = clamp(selectiveColor, 0.0, 1.0);\n" +
            "  gl_FragColor = mix(textureColor, fragmentColor, opacity);;\n" +
            "}";

    /**
     * With every channel zero none of the branches fires, so the clamped pixel equals the input
     * and the image comes out unchanged.
     */
    public GLFilterColorSelective() {
        this(0f, 0f, 0f);
    }

    public GLFilterColorSelective(float red, float green, float blue) {
        super(FRAGMENT_SHADER);
        setColor(red, green, blue);
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        float[] color = getColor();
        float alpha = 1f;
        // Alpha follows the range value only below 1, so 0.4 uploads 0.4 and anything from 1 up
        // uploads 1. The parent's opacity scaling by the same value still applies.
        if (isSupportValueRange()) {
            float value = getValue();
            if (value < 1f) {
                alpha = value;
            }
        }
        // Overwrites the color the parent just uploaded, keeping its RGB and replacing only alpha.
        GLES20.glUniform4f(mColorUniformLoc, color[0], color[1], color[2], alpha);
        GlUtil.checkGlError("mColorAttr");
    }
}
