package com.drarerix.jimage.gl;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.drarerix.jimage.R;

/**
 * Soft elegance: the first lookup sets the colours, a little of its blurred copy is laid over it
 * for a soft glow, and the second lookup finishes the look.
 */
public class GLFilterSoftElegance extends GLFilterGroup {

    /**
     * Slot 0 is the sharp image, slot 1 its blurred copy.
     */
    public static final String SOFT_MIX_FRAGMENT_SHADER =
            "precision highp float;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec3 base = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
            "    vec3 blurred = texture2D(inputImageTexture2, textureCoordinate).rgb;\n" +
            "    gl_FragColor = vec4(mix(base, blurred, 0.14), 1.0);\n" +
            "}";

    private GLFilterBase mLookupFilter1;
    private GLFilterGaussianBlur mBlurFilter;
    private GLFilterTwoInput mSoftMixFilter;
    private GLFilterBase mLookupFilter2;

    public GLFilterSoftElegance(Context context) {
        super(null);
        mLookupFilter1 = new GLFilterImageLookup().setBitmap(
                BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_soft_elegance_1));
        addFilter(mLookupFilter1);
        mBlurFilter = new GLFilterGaussianBlur(2.0f);
        addFilter(mBlurFilter);
        // The mix keeps 86% of the sharp image: a sharp 0.50 under a blurred 0.80 gives 0.50 +
        // 0.14 * 0.30 = 0.542.
        mSoftMixFilter = new GLFilterTwoInput(SOFT_MIX_FRAGMENT_SHADER);
        addFilter(mSoftMixFilter);
        mLookupFilter2 = new GLFilterImageLookup().setBitmap(
                BitmapFactory.decodeResource(context.getResources(), R.drawable.clookup_soft_elegance_2));
        addFilter(mLookupFilter2);
    }

    /**
     * The mix takes the first lookup's output, not the group source, on slot 0, so this draws in
     * its own order.
     */
    @Override
    public void draw() {
        // Only the first lookup reads the group's source texture.
        mLookupFilter1.setInputFrameBuffer(mFilterSourceTexture);
        mLookupFilter1.draw();
        int lookupTexture = mLookupFilter1.getOutputTexture();

        // The lookup output feeds both the blur and slot 0 of the mix, so the blur must not write
        // into it before the mix has drawn.
        mBlurFilter.setInputFrameBuffer(lookupTexture);
        mBlurFilter.draw();

        mSoftMixFilter.setInputFrameBuffer(lookupTexture, 0);
        mSoftMixFilter.setInputFrameBuffer(mBlurFilter.getOutputTexture(), 1);
        mSoftMixFilter.draw();

        // The final lookup reads the mix, never the group source.
        mLookupFilter2.setInputFrameBuffer(mSoftMixFilter.getOutputTexture());
        mLookupFilter2.draw();
    }
}
