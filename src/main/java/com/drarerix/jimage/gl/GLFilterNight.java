/*
 * Builds a night-style filter group; each draw runs the source through a shadow-lifting tone curve
 * and saturation, renders a grayscale copy as a mask, blends the two in a three-input compose pass
 * and finishes with a 1.3 contrast pass, which is the group's output. The compose shader weights
 * slot 1 by 1 minus the mask's blue channel, so dark areas take the boosted image. The constructor
 * also configures and registers gamma, brightness, gray tone curve, dehaze and a second contrast
 * filter. draw() itself calls only the tone curve, saturation, grayscale, compose and first
 * contrast filters, in that order.
 */
package com.drarerix.jimage.gl;

import android.content.Context;
import android.graphics.PointF;

public class GLFilterNight extends GLFilterGroup {

    /**
     * No intensity uniform: output is the masked mix with alpha fixed to 1, so mask.b 0 gives pure
     * slot 1 and mask.b 1 gives pure slot 0.
     */
    public static final String COMPOSITING_FRAGMENT_SHADER = "" //
            + "precision lowp float;\n" //
            + " varying highp vec2 textureCoordinate;\n" //
            + "\n" //
            + " uniform sampler2D inputImageTexture;\n" //
            + " uniform sampler2D inputImageTexture2;\n" //
            + " uniform sampler2D inputImageTexture3;\n" //
            + " \n" //
            + " void main()\n" //
            + " {\n" //
            + "    vec4 image = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec4 toneCurveImage = texture2D(inputImageTexture2, textureCoordinate);\n"
            + "    vec4 mask = texture2D(inputImageTexture3, textureCoordinate);\n" //
            + "    \n" //
            + "    gl_FragColor = vec4(mix(image.rgb,toneCurveImage.rgb,1.0 - mask.b),1.0);\n" //
            + " }";

    private GLFilterGrayscale mGrayscaleFilter = new GLFilterGrayscale();
    private GLFilterToneCurve mToneCurveFilter;
    private GLFilterBrightness mBrightnessFilter;
    private GLFilterGamma mGammaFilter;
    private GLFilterSaturation mSaturationFilter;
    private GLFilterContrast mContrastFilter1;
    private GLFilterContrast mContrastFilter2;
    private GLFilterDehaze mDehazeFilter;
    private GLFilterThreeInput mComposeFilter;
    private GLFilterToneCurve mGrayToneCurveFilter;
    private GLFilterBilateralBlur mBilateralBlurFilter;

    public GLFilterNight(Context context) {
        super(null);

        addFilter(mGrayscaleFilter);

        // gamma
        mGammaFilter = new GLFilterGamma(1.7f);
        addFilter(mGammaFilter);

        // brightness
        mBrightnessFilter = new GLFilterBrightness(0.0f);
        addFilter(mBrightnessFilter);

        // gray tone curve
        mGrayToneCurveFilter = new GLFilterToneCurve();
        addFilter(mGrayToneCurveFilter);

        // tone curve
        mToneCurveFilter = new GLFilterToneCurve();
        addFilter(mToneCurveFilter);

        // dehaze
        mDehazeFilter = new GLFilterDehaze(context, 1f);
        addFilter(mDehazeFilter);

        // saturation
        mSaturationFilter = new GLFilterSaturation(1.3f);
        addFilter(mSaturationFilter);

        mContrastFilter1 = new GLFilterContrast(1.3f);
        addFilter(mContrastFilter1);

        mContrastFilter2 = new GLFilterContrast(2.0f);
        addFilter(mContrastFilter2);

        // compose
        mComposeFilter = new GLFilterThreeInput(COMPOSITING_FRAGMENT_SHADER);
        addFilter(mComposeFilter);

        // Maps about 0.129 to 0.102 and 0.267 to 0.502, a steep rise through the dark range.
        mGrayToneCurveFilter.setRgbCompositeControlPoints(new PointF[]{new PointF(0.0f, 0.0f),
                new PointF(0.12941177f, 0.101960786f), new PointF(0.26666668f, 0.5019608f),
                new PointF(1.0f, 1.0f)});

        // Same shape as the Love filter's main curve, but black is lifted to 0.07 instead of 0.06.
        mToneCurveFilter.setRgbCompositeControlPoints(new PointF[]{new PointF(0.0f, 0.07f), new PointF(0.2f, 0.4f),
                new PointF(1f, 1f)});
        mDehazeFilter.setAmount(1.0f);
        // Replaces the 0.0 passed to the constructor.
        mBrightnessFilter.setBrightness(20);
        // draw() ends with this filter, so its output texture is the group's result.
        setOutputFilter(mContrastFilter1);
    }

    @Override
    public void draw() {
        // Binds the source to slot 0 of each filter in mInitialFilters before the explicit chain
        // runs; compose slots 1 and 2 are bound below.
        for (final GLFilterBase filter : mInitialFilters) {
            filter.setInputFrameBuffer(mFilterSourceTexture, 0);
        }

        int texture = mFilterSourceTexture;

        texture = mFilterSourceTexture;
        mToneCurveFilter.setInputFrameBuffer(texture);
        mToneCurveFilter.draw();
        texture = mToneCurveFilter.getOutputTexture();
        // saturation
        mSaturationFilter.setInputFrameBuffer(texture);
        mSaturationFilter.draw();
        texture = mSaturationFilter.getOutputTexture();
        // Slot 1 holds the tone-curved, saturated image that shows through where the mask is dark.
        mComposeFilter.setInputFrameBuffer(texture, 1);

        // grayscale
        texture = mFilterSourceTexture;
        mGrayscaleFilter.setInputFrameBuffer(texture);
        mGrayscaleFilter.draw();
        texture = mGrayscaleFilter.getOutputTexture();
        // Slot 2 is the grayscale mask, and only its blue channel is read.
        mComposeFilter.setInputFrameBuffer(texture, 2);

        texture = mFilterSourceTexture;
        // compose
        mComposeFilter.draw();
        texture = mComposeFilter.getOutputTexture();
        // The composed texture feeds the 1.3 contrast pass, which is the registered output filter.
        mContrastFilter1.setInputFrameBuffer(texture);
        mContrastFilter1.draw();
        texture = mContrastFilter1.getOutputTexture();
    }

}
