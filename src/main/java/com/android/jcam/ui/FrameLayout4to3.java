/*
 * Shrinks its measured size to a 4:3 shape, making the long side 4/3 of the short one, and then
 * stretches every child to fill that whole area.
 */
package com.android.jcam.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 4:3 Previewer size
 *
 */
public class FrameLayout4to3 extends FrameLayout {
    
    private static final String TAG = "FrameLayout4to3";
    private float RATIO_4TO3 = 4f / 3f;
    
    public FrameLayout4to3(Context context) {
        super(context);
    }
    
    public FrameLayout4to3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public FrameLayout4to3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int h = getMeasuredHeight();
        int w = getMeasuredWidth();
        
        // Portrait case: the height becomes 4/3 of the width, e.g. 1080 x 1920 measures as 1080 x
        // 1440; otherwise the width is derived from the height, so 1920 x 1080 becomes 1440 x
        // 1080.
        if (h > w) {
            h = (int) (w * RATIO_4TO3);
        } else {
            w = (int) (h * RATIO_4TO3);
        }
        
        setMeasuredDimension(w, h);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int count = getChildCount();
        int h = bottom - top;
        int w = right - left;

        // Runs after the default layout and overrides its child positions, so gravity and margins
        // have no effect.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // layout the child with the 4/3 ratio.
            child.layout(0, 0, w, h);
        }
    }
    
}
