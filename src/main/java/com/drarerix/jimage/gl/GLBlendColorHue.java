/*
 * Draws a color layer over the background image, with the fragment shader read from a raw resource
 * and the color passed to setColor from GLFilterColor. The FRAGMENT_SHADER constant holds a shader
 * that blends a two-color gradient into each channel and mixes the result with the base by
 * opacity.
 */
package com.drarerix.jimage.gl;

import android.content.Context;

import com.drarerix.jimage.R;

/**
 * background images 위에 color layer을 그립니다.
 */
public class GLBlendColorHue extends GLFilterColor {
    /**
     * The gradient mixes color and color2 along x when direction is 0 and along y otherwise. Each
     * channel branches on whether the base is below half its alpha; with both alphas 1, base 0.2
     * and blend 0.75 give 2*0.75*0.2=0.3, and a blend of 0.5 leaves the base unchanged in both
     * branches. Output alpha is always 1.0.
     */
    public static final String FRAGMENT_SHADER = "precision highp float;\n" +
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

    public GLBlendColorHue(Context context, int color) {
        // Passes the raw resource shader to the parent, not the FRAGMENT_SHADER string above.
        super(GlUtil.readTextFileFromRawResource(context, R.raw.blend_color_hue_fragment_shader));
        setColor(color);
    }
}
