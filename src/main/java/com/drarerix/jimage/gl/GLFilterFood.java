/*
 * Builds a food-photo look. The image goes through an optional tone curve and a saturation boost,
 * is blended back with the original using a grayscale copy of the original as a mask, and then
 * passes through the dehaze lookup. draw runs these stages in its own order instead of the group's
 * chained loop, so the order of addFilter calls only matters for init, sizing and destroy. The
 * dehaze filter is the group's output.
 */
package com.drarerix.jimage.gl;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;

public class GLFilterFood extends GLFilterGroup {

    private GLFilterGrayscale mGrayscaleFilter;
    private GLFilterSaturation mSaturationFilter;
    private GLFilterDehaze mDehazeFilter;
    private GLFilterToneCurve mToneCurveFilter;
    private GLFilterCompose mComposeFilter;

    public GLFilterFood(Context context) {
        this(context, 1.3f, true, 1f);
    }

    public GLFilterFood(Context context, float saturation, boolean useToneCurve, float dehazeAmount) {
        super();
        // Grayscale mask layer
        mGrayscaleFilter = new GLFilterGrayscale();
        addFilter(mGrayscaleFilter);

        // ToneCurve
        if (useToneCurve) {
            mToneCurveFilter = new GLFilterToneCurve();
            addFilter(mToneCurveFilter);
        }

        // Saturation layer
        mSaturationFilter = new GLFilterSaturation(saturation);
        addFilter(mSaturationFilter);

        // Compositing Layer
        mComposeFilter = new GLFilterCompose();
        addFilter(mComposeFilter);

        // Dehaze layer
        mDehazeFilter = new GLFilterDehaze(context, dehazeAmount);
        addFilter(mDehazeFilter);

        if (mToneCurveFilter != null) {
            // These points lift the shadows: input 0 maps to 0.07 and input 0.2 maps to 0.4, while
            // white stays at 1.
            PointF[] RGBcurves = new PointF[]{
                    new PointF(0,0.07f), new PointF(0.2f,0.4f), new PointF(1.0f,1.0f)
            };
            mToneCurveFilter.setRgbCompositeControlPoints(RGBcurves);
        }

        if (mDehazeFilter != null) {
            setOutputFilter(mDehazeFilter);
        } else {
            setOutputFilter(mComposeFilter);
        }
    }

    @Override
    public void draw() {
        // Filters with a nonzero next texture index get the untouched source at slot 0 before any
        // stage runs.
        for (GLFilterBase initialFilter : mInitialFilters) {
            initialFilter.setInputFrameBuffer(mFilterSourceTexture, 0);
        }

        int previousTexture = mFilterSourceTexture;
        int outputTexture = mFilterSourceTexture;

        // ToneCurve Layer
        if (mToneCurveFilter != null) {
            mToneCurveFilter.setInputFrameBuffer(previousTexture);
            mToneCurveFilter.draw();
            previousTexture = mToneCurveFilter.getOutputTexture();
        }

        // Saturation Layer
        if (mSaturationFilter != null) {
            mSaturationFilter.setInputFrameBuffer(previousTexture);
            mSaturationFilter.draw();
            previousTexture = mSaturationFilter.getOutputTexture();
        }

        // The tone-curved and saturated result goes into slot 1 and the grayscale mask into slot
        // 2, matching inputImageTexture2 and inputImageTexture3 in the compose shader.
        mComposeFilter.setInputFrameBuffer(previousTexture, 1);
        int originalTexture = mFilterSourceTexture;
        // The mask is built from the source, not from the processed image, so the weighting
        // follows the original picture's brightness.
        mGrayscaleFilter.setInputFrameBuffer(originalTexture);
        mGrayscaleFilter.draw();
        int grayscaleTexture = mGrayscaleFilter.getOutputTexture();
        mComposeFilter.setInputFrameBuffer(grayscaleTexture, 2);
        mComposeFilter.draw();
        previousTexture = mComposeFilter.getOutputTexture();

        if (mDehazeFilter != null) {
            mDehazeFilter.setInputFrameBuffer(previousTexture);
            mDehazeFilter.draw();
        }
    }


    /**
     * Mixes the original toward the processed image by one minus the mask's blue value, so dark
     * areas take the processed colors and bright areas keep the original. For example, a mask.b of
     * 0.25 gives 75% processed color. The intensity uniform then scales the whole effect against
     * the original.
     */
    class GLFilterCompose extends GLFilterThreeInput {
        public static final String COMPOSITING_FRAGMENT_SHADER =
                "precision lowp float;\n" +
                        " varying highp vec2 textureCoordinate;\n" +
                        "\n" +
                        " uniform sampler2D inputImageTexture;\n" +  //original
                        " uniform sampler2D inputImageTexture2;\n" + //toneCurve
                        " uniform sampler2D inputImageTexture3;\n" + //grayscale
                        " \n" +
                        " uniform lowp float intensity;\n" +
                        " \n" +
                        " void main()\n" +
                        " {\n" +
                        "    vec4 image = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "    vec4 toneCurveImage = texture2D(inputImageTexture2, textureCoordinate);\n" +
                        "    vec4 mask = texture2D(inputImageTexture3, textureCoordinate);\n" +
                        "    \n" +
                        "    vec4 fragColor = vec4(mix(image.rgb,toneCurveImage.rgb,1.0 - mask.b),1.0);\n" +
                        "    gl_FragColor = mix(image, fragColor, intensity);\n" +
                        " }";
        private int mIntensityLocation;
        public GLFilterCompose() {
            super(COMPOSITING_FRAGMENT_SHADER);
        }

        @Override
        public void onInit() {
            super.onInit();
            mIntensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        }

        @Override
        public void onPreDraw() {
            super.onPreDraw();
            // The effect runs at full strength unless value-range support is on; in that case the
            // filter's value becomes the intensity.
            float intensity = 1f;
            if (isSupportValueRange()) {
                intensity = getValue();
            }
            setFloat(mIntensityLocation, intensity);
        }
    }
}
