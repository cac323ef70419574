package com.drarerix.jimage.gl;

import android.opengl.GLES20;

/**
 * One-pass skin smoothing: averages two rings of eight samples (4 and 8 texels away) around each
 * pixel, each weighted by how close its colour is to the pixel's, so edges stay sharp while
 * flat areas such as skin are smoothed. The result is mixed over the image by the amount.
 */
public class GLFilterSkinSmoothing extends GLFilterOnePassTextureSampling {

    /**
     * Steps of 0.785398 (a quarter of pi) give eight directions per ring. A weight falls from 1 at
     * equal colour to 0 at a colour distance of 0.125 or more, so a distance of 0.0625 gives 0.5.
     * The centre always weighs 1, so weightSum is never 0.
     */
    public static final String FRAGMENT_SHADER =
            "precision highp float;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float texelWidthOffset;\n" +
            "uniform float texelHeightOffset;\n" +
            "uniform float amount;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec3 centre = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
            "    vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n" +
            "    vec3 sum = centre;\n" +
            "    float weightSum = 1.0;\n" +
            "    for (int i = 0; i < 16; i++) {\n" +
            "        float angle = float(i) * 0.785398;\n" +
            "        float radius = i < 8 ? 4.0 : 8.0;\n" +
            "        vec2 offset = vec2(cos(angle), sin(angle)) * radius * singleStepOffset;\n" +
            "        vec3 texel = texture2D(inputImageTexture, textureCoordinate + offset).rgb;\n" +
            "        float weight = 1.0 - min(distance(texel, centre) * 8.0, 1.0);\n" +
            "        sum += texel * weight;\n" +
            "        weightSum += weight;\n" +
            "    }\n" +
            "    gl_FragColor = vec4(mix(centre, sum / weightSum, amount), 1.0);\n" +
            "}";

    private float mAmount;
    private int mAmountUniformLoc;

    /**
     * @param amount 0 leaves the image unchanged, 1 shows the smoothed image.
     */
    public GLFilterSkinSmoothing(float amount) {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
        // 0 returns the centre pixel unchanged, and 1 returns the weighted average.
        mAmount = amount;
        // One texel step on both axes.
        setRatio(1.0f, 1.0f);
    }

    @Override
    protected void onInit() {
        super.onInit();
        mAmountUniformLoc = GLES20.glGetUniformLocation(getProgram(), "amount");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        float amount = mAmount;
        if (isSupportValueRange()) {
            // A value range scales the amount, so a value of 0 leaves the image unchanged.
            amount *= getValue();
        }
        setFloat(mAmountUniformLoc, amount);
    }
}
