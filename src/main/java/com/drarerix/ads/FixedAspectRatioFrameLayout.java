/*
 * Measures a FrameLayout so that its size follows a width-to-height ratio, read from the
 * aspectRatio XML attribute with 0.75 as the default. onMeasure fixes whichever side is exact and
 * derives the other from the ratio. When neither side is exact, normal FrameLayout measuring
 * applies.
 */
package com.drarerix.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that keeps a fixed width-to-height ratio (aspectRatio = width / height).
 */
public class FixedAspectRatioFrameLayout extends FrameLayout {

    private float aspectRatio = 0.75f;
    private static final String TAG = "FixedAspectRatioFrameLayout";

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FixedAspectRatioFrameLayout);
        aspectRatio = ta.getFloat(R.styleable.FixedAspectRatioFrameLayout_aspectRatio, aspectRatio);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        boolean adjustWidth = false;

        // An exact height drives the width when the width is not exact or is zero. When both are
        // exact and the width is nonzero, the width wins.
        if (heightMode == MeasureSpec.EXACTLY) {
            adjustWidth = (widthMode != MeasureSpec.EXACTLY) || (width == 0);
        } else {
            if (widthMode != MeasureSpec.EXACTLY) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
        }

        if (adjustWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec( (int)(height * aspectRatio), MeasureSpec.EXACTLY);
        } else {
            // For example, an exact width of 300 with ratio 0.75 gives an exact height of 400. The
            // int cast truncates any fraction.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec( (int)(width / aspectRatio), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }


}
