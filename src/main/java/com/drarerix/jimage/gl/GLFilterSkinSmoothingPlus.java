package com.drarerix.jimage.gl;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Skin smoothing with the two-pass bilateral blur: the edge-preserving blur of the source is
 * mixed back over it by the amount.
 */
public class GLFilterSkinSmoothingPlus extends GLFilterGroup {

    /**
     * Step of the bilateral blur in 1/720 units.
     */
    private static final float BLUR_SIZE = 4.0f;

    private SmoothingMix mMixFilter;

    /**
     * @param amount 0 leaves the image unchanged, 1 shows the smoothed image.
     */
    public GLFilterSkinSmoothingPlus(Context context, float amount) {
        super(null);
        addFilter(new GLFilterBilateralBlur(context, BLUR_SIZE));
        // The mix takes a second input, so the group gives it the source on slot 0 and the
        // blurred chain input lands on slot 1.
        mMixFilter = new SmoothingMix();
        addFilter(mMixFilter);
        setAmount(amount);
    }

    public void setAmount(float amount) {
        mMixFilter.mAmount = amount;
    }

    public float getAmount() {
        return mMixFilter.mAmount;
    }

    /**
     * mix(slot 0, slot 1, amount), the amount scaled by the value when range support is on.
     */
    private static class SmoothingMix extends GLFilterTwoInput {
        private static final String FRAGMENT_SHADER =
                "precision highp float;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform float mixValue;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec3 base = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
                "    vec3 smoothed = texture2D(inputImageTexture2, textureCoordinate).rgb;\n" +
                "    gl_FragColor = vec4(mix(base, smoothed, mixValue), 1.0);\n" +
                "}";

        private float mAmount;
        private int mMixUniformLoc;

        SmoothingMix() {
            super(FRAGMENT_SHADER);
        }

        @Override
        protected void onInit() {
            super.onInit();
            mMixUniformLoc = GLES20.glGetUniformLocation(getProgram(), "mixValue");
        }

        @Override
        protected void onPreDraw() {
            super.onPreDraw();
            float amount = mAmount;
            if (isSupportValueRange()) {
                amount *= getValue();
            }
            setFloat(mMixUniformLoc, amount);
        }
    }
}
