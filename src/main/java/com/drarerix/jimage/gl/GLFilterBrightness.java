/*
 * Adds one constant offset to every colour channel and sets alpha to 1. The offset is stored at
 * construction or by setBrightness, onInit looks up its uniform, and onPreDraw uploads it on each
 * draw.
 */
package com.drarerix.jimage.gl;

import android.opengl.GLES20;

/**
 * Brightness: rgb + brightness; 0 leaves the image unchanged.
 */
public class GLFilterBrightness extends GLFilterBase {

    public static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            " varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform float brightness;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     gl_FragColor = vec4(textureColor.rgb + vec3(brightness), 1.0);\n" +
            " }";

    private int mBrightnessUniformLoc;
    /**
     * This is already the shader offset in 0..1 channel units. The float constructor stores it as
     * given, while the int path divides by 255.
     */
    private float mBrightness;

    /**
     * @param brightness the offset itself, -1..1.
     */
    public GLFilterBrightness(float brightness) {
        super(FRAGMENT_SHADER);
        mBrightness = brightness;
    }

    /**
     * @param level -100..100, see {@link #setBrightness(int)}.
     */
    public GLFilterBrightness(int level) {
        super(FRAGMENT_SHADER);
        setBrightness(level);
    }

    /**
     * @param level -100..100 in 8-bit steps: 20 adds 20/255 to each channel.
     */
    public void setBrightness(int level) {
        // For example, level -100 gives about -0.392, darkening every channel by that much.
        mBrightness = level / 255.0f;
    }

    @Override
    protected void onInit() {
        super.onInit();
        mBrightnessUniformLoc = GLES20.glGetUniformLocation(getProgram(), "brightness");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        float brightness = mBrightness;
        // With the range on, the value scales the offset: offset 0.2 at value 0.5 uploads 0.1, and
        // value 0 leaves the image unchanged.
        if (isSupportValueRange()) {
            brightness *= getValue();
        }
        setFloat(mBrightnessUniformLoc, brightness);
    }
}
