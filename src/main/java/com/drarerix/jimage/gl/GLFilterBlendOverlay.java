package com.drarerix.jimage.gl;

/**
 * <ul>
 * <li>Blend Mode : Overlay</li>
 * </ul>
 * Slot 0 is the base, slot 1 the layer laid over it: a dark base channel multiplies, a light one
 * screens.
 */
public class GLFilterBlendOverlay extends GLFilterTwoInput {

    /**
     * step picks per channel: base 0.2 with blend 0.5 gives multiply 0.2, and a base of exactly
     * 0.5 takes screen. Alpha is forced to 1.
     */
    public static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            " varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     vec3 base = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
            "     vec3 blend = texture2D(inputImageTexture2, textureCoordinate).rgb;\n" +
            "     vec3 multiply = 2.0 * base * blend;\n" +
            "     vec3 screen = 1.0 - 2.0 * (1.0 - base) * (1.0 - blend);\n" +
            "     gl_FragColor = vec4(mix(multiply, screen, step(0.5, base)), 1.0);\n" +
            " }";

    /**
     * Only the two textures are used; this blend has no strength to adjust.
     */
    public GLFilterBlendOverlay() {
        super(FRAGMENT_SHADER);
    }
}
