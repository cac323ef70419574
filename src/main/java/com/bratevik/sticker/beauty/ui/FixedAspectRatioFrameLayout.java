/*
 * Frame layout that derives one side from the other using a width-to-height ratio read from XML,
 * falling back to 0.75 when the attribute is absent. onMeasure uses the measure spec modes to
 * decide which side is fixed. It rewrites the other side's spec as EXACTLY before handing both
 * specs to FrameLayout.
 */
package com.bratevik.sticker.beauty.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bratevik.sticker.beauty.R;

public class FixedAspectRatioFrameLayout extends FrameLayout {
    private static final String TAG = "FixedAspectRatioFrameLayout";

    private float aspectRatio = 0.75f;

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedAspectRatioFrameLayout);
        aspectRatio = a.getFloat(R.styleable.FixedAspectRatioFrameLayout_aspectRatio, aspectRatio);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        boolean fixedWidth;
        // An exact height paired with a loose or zero width derives the width from the height. An
        // exact height with an exact nonzero width instead derives the height from the width. When
        // neither side is exact, measurement stays normal.
        if (heightMode == MeasureSpec.EXACTLY) {
            fixedWidth = widthMode != MeasureSpec.EXACTLY || widthSize == 0;
        } else if (widthMode == MeasureSpec.EXACTLY) {
            fixedWidth = false;
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (fixedWidth) {
            // With the default 0.75 and a height of 400, the width becomes 300; the int cast
            // truncates any fraction.
            int calculatedWidth = (int) (heightSize * aspectRatio);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(calculatedWidth, MeasureSpec.EXACTLY);
        } else {
            // A width of 300 at ratio 0.75 gives a height of 400, again truncated to an int.
            int calculatedHeight = (int) (widthSize / aspectRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(calculatedHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
