package com.drarerix.jimage.gl;

import android.content.Context;

import com.drarerix.jimage.R;

/**
 * 이 클래스는 선명한 edge을 보존하고 입력 이미지를 흐리게 합니다.<br>  
 * 이 클래스는 최종 이미지를 얻기 위해 총 두번의 filter를 가동합니다.
 */
public class GLFilterBilateralBlur extends GLFilterGroup {
    protected GLFilterBilateralTextureSampling mFilter1;
    protected GLFilterBilateralTextureSampling mFilter2;

    /**
     * Creates a new {@link GLFilterBilateralBlur} object with default length of blur.
     * 
     * @param context application {@link Context}.
     */
    public GLFilterBilateralBlur(Context context) {
        this(context, 1.0f);
    }

    /**
     * Creates a new {@link GLFilterBilateralBlur} object.
     * 
     * @param context application {@link Context}.
     * @param blurSize 0.0 is no blurs, and increases means more blurred.
     */
    public GLFilterBilateralBlur(final Context context, float blurSize) {
        // Both passes share the same shader sources and differ only in offset direction.
        super(null);
        String vsh = GlUtil.readTextFileFromRawResource(context, R.raw.bilateral_blur_vertex_shader);
        String fsh = GlUtil.readTextFileFromRawResource(context, R.raw.bilateral_blur_fragment_shader);

        mFilter1 = new GLFilterBilateralTextureSampling(vsh, fsh);
        addFilter(mFilter1);
        mFilter2 = new GLFilterBilateralTextureSampling(vsh, fsh);
        addFilter(mFilter2);
        // The passes must exist before these setters run, because both setters write straight into
        // them. The default normalization factor is 10.
        setBlurSize(blurSize);
        setDistanceNormalizationFactor(10f);
    }

    /**
     * Sets the length of blur as input ratio.
     * 
     * @param size 블러 비율.
     */
    protected void setBlurSize(final float size) {
        // A size of 1.0 gives an offset of 1/720 along each pass's axis.
        setTexelOffsetRatio(size);
    }

    // 첫 번째 필터는 가로, 두 번째 필터는 세로 방향으로 샘플링합니다.
    private void setTexelOffsetRatio(final float ratio) {
        mFilter1.setRatio(ratio, 0);
        mFilter2.setRatio(0, ratio);
    }

    /**
     * Sets normalization factor for the distance between central color and sample color.
     * 
     * @param newValue absolute value.
     */
    public void setDistanceNormalizationFactor(final float newValue) {
        mFilter1.setDistanceNormalizationFactor(newValue);
        mFilter2.setDistanceNormalizationFactor(newValue);
    }
}
