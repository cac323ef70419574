package com.drarerix.jimage.gl;

import android.opengl.GLES20;

/**
 * Levels: maps [inMin, inMax] to [0, 1], applies the mid-tone gamma, then maps [0, 1] to
 * [outMin, outMax], the same on every channel. The defaults leave the image unchanged.
 */
public class GLFilterLevel extends GLFilterBase {

    public static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            " varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform float levelMinimum;\n" +
            " uniform float levelMiddle;\n" +
            " uniform float levelMaximum;\n" +
            " uniform float minOutput;\n" +
            " uniform float maxOutput;\n" +
            " uniform float mixValue;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     vec3 level = clamp((textureColor.rgb - vec3(levelMinimum)) / (levelMaximum - levelMinimum), 0.0, 1.0);\n" +
            "     level = mix(vec3(minOutput), vec3(maxOutput), pow(level, vec3(1.0 / levelMiddle)));\n" +
            "     gl_FragColor = vec4(mix(textureColor.rgb, level, mixValue), 1.0);\n" +
            " }";

    /**
     * One entry per uniform, in the order of the names in onInit and the values in onPreDraw.
     */
    private int[] mUniformLocs = new int[6];
    private float mMin = 0.0f;
    /**
     * A gamma of 1 leaves mid-tones unchanged.
     */
    private float mMid = 1.0f;
    private float mMax = 1.0f;
    private float mMinOutput = 0.0f;
    private float mMaxOutput = 1.0f;

    public GLFilterLevel() {
        super(FRAGMENT_SHADER);
    }

    /**
     * @param min       input black point, 0..1
     * @param mid       mid-tone gamma; above 1 brightens
     * @param max       input white point, 0..1
     * @param minOutput output black point, 0..1
     * @param maxOutput output white point, 0..1
     * @return self reference
     */
    public GLFilterBase setMin(float min, float mid, float max, float minOutput, float maxOutput) {
        // Only stored; the uniforms are updated at the next draw.
        mMin = min;
        mMid = mid;
        mMax = max;
        mMinOutput = minOutput;
        mMaxOutput = maxOutput;
        return this;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Index i here and in onPreDraw must name the same uniform, so both lists keep this order.
        String[] names = {"levelMinimum", "levelMiddle", "levelMaximum", "minOutput", "maxOutput", "mixValue"};
        for (int i = 0; i < names.length; i++) {
            mUniformLocs[i] = GLES20.glGetUniformLocation(getProgram(), names[i]);
        }
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        float mix = 1.0f;
        if (isSupportValueRange()) {
            mix *= getValue();
        }
        // Example: min 0.2 and max 0.8 map 0.5 to (0.5 - 0.2) / 0.6 = 0.5. With mid 2 the result
        // becomes pow(0.5, 0.5), about 0.707, before the output range is applied.
        float[] values = {mMin, mMid, mMax, mMinOutput, mMaxOutput, mix};
        for (int i = 0; i < values.length; i++) {
            setFloat(mUniformLocs[i], values[i]);
        }
    }
}
