/*
 * Tints the image with one uniform color in vivid light blend mode, supplying only a fragment
 * shader to the Photoshop-style base filter.
 */
package com.drarerix.jimage.gl;

import android.content.Context;

/**
 * 鲜艳，用亮光（Vivid Light）混合模式为图片叠加一个颜色。
 */
public class GLFilterVivid extends GLFilterPhotoshop {
    /**
     * The blend result is given alpha 1.0, then mixed with the original by the color's alpha:
     * alpha 0.25 gives 75% original and 25% blended, and alpha 0 leaves the image unchanged.
     */
    private static final String FRAGMENT_SHADER =
            "varying highp vec2 textureCoordinate;\n" +
                    " \n" +
                    " uniform sampler2D inputImageTexture;\n" +
                    " \n" +
                    " uniform vec4 color;\n" +
                    " \n" +
                    " void main()\n" +
                    " {\n" +
                    "     mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "     mediump vec4 blend = color;\n" +
                    "     \n" +
                    "     vec4 blendedColor = vec4(BlendVividLight(base, blend), 1.0);\n" +
                    "     vec4 fragmentColor = (1.0 - blend.a) * base + blend.a * blendedColor;\n" +
                    "     gl_FragColor = fragmentColor;\n" +
                    " }";


    public GLFilterVivid(Context context) {
        super(context, FRAGMENT_SHADER);
    }
}
