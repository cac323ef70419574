package com.drarerix.jimage.gl;

import android.content.Context;

/**
 * Skin smoothing with the two-pass bilateral blur: the edge-preserving blur of the source is
 * mixed back over it by the amount.
 */
public class GLFilterSkinSmoothingPlus extends GLFilterGroup {

    /**
     * Step of the bilateral blur in 1/720 units.
     */
    private static final float BLUR_SIZE = 4.0f;

    /**
     * Kept so setAmount and getAmount reach the mix that follows the blur.
     */
    private GLFilterBlendDissolve mMixFilter;

    /**
     * @param amount 0 leaves the image unchanged, 1 shows the smoothed image.
     */
    public GLFilterSkinSmoothingPlus(Context context, float amount) {
        super(null);
        // The blur must come first so its output becomes the chain input of the mix.
        addFilter(new GLFilterBilateralBlur(context, BLUR_SIZE));
        // The mix takes a second input, so the group gives it the source on slot 0 and the
        // blurred chain input lands on slot 1.
        mMixFilter = new GLFilterBlendDissolve(amount);
        addFilter(mMixFilter);
    }

    public void setAmount(float amount) {
        mMixFilter.setAmount(amount);
    }

    public float getAmount() {
        return mMixFilter.getAmount();
    }
}
