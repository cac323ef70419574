/*
 * Mixes two input textures by one amount. The constructor stores the amount, onInit finds the
 * mixValue uniform, and each onPreDraw uploads the amount, scaled by getValue() when
 * isSupportValueRange() is true. GLFilterBlendAlpha reuses this path with its own shaders.
 */
package com.drarerix.jimage.gl;

import android.opengl.GLES20;

/**
 * Dissolve: mix(slot 0, slot 1, amount); 0 shows slot 0, 1 shows slot 1.
 */
public class GLFilterBlendDissolve extends GLFilterTwoInput {

    /**
     * Both slots are sampled at the same coordinate. For example, amount 0.25 with base 0.8 and
     * overlay 0.4 gives 0.8 + 0.25 * (0.4 - 0.8) = 0.7.
     */
    public static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            " varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2;\n" +
            " uniform float mixValue;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     vec3 base = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
            "     vec3 overlay = texture2D(inputImageTexture2, textureCoordinate).rgb;\n" +
            "     gl_FragColor = vec4(mix(base, overlay, mixValue), 1.0);\n" +
            " }";

    private int mMixUniformLoc;
    private float mAmount;

    public GLFilterBlendDissolve(float amount) {
        this(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER, amount);
    }

    /**
     * For a blend with its own shaders that mixes by the same mixValue uniform.
     */
    protected GLFilterBlendDissolve(String vertexShader, String fragmentShader, float amount) {
        super(vertexShader, fragmentShader);
        mAmount = amount;
    }

    /**
     * onPreDraw reads mAmount on every draw, so a new amount shows from the next draw without a
     * re-init.
     */
    public void setAmount(float amount) {
        mAmount = amount;
    }

    public float getAmount() {
        return mAmount;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The location is read once per init and reused for every draw. A shader with no mixValue
        // uniform yields -1.
        mMixUniformLoc = GLES20.glGetUniformLocation(getProgram(), "mixValue");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        float amount = mAmount;
        // With the range on, the value scales the amount: amount 0.6 at value 0.5 uploads 0.3.
        if (isSupportValueRange()) {
            amount *= getValue();
        }
        setFloat(mMixUniformLoc, amount);
    }
}
