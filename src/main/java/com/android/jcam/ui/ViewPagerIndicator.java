/*
 * Builds a row of page-indicator images in a LinearLayout and marks the current page's image as
 * selected. create stores the holder that pageChanged later reads, so create must run first.
 */
package com.android.jcam.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratevik.sticker.beauty.R;

public class ViewPagerIndicator {

    private LinearLayout mHolder;

    /**
     * Appends count images without removing existing children, so a second call adds a second set;
     * the image at index selected starts selected.
     */
    public void create(Activity activity, LinearLayout holder, int selected, int count) {
        mHolder = holder;

        Resources res = activity.getResources();
        final int circleSize =
                res.getDimensionPixelSize(R.dimen.page_indicator_circle_size);
        final int circleMargin =
                res.getDimensionPixelSize(R.dimen.page_indicator_circle_margin);

        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(activity);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(circleSize, circleSize);
            params.setMargins(circleMargin, 0, circleMargin, 0);
            image.setLayoutParams(params);
            image.setImageResource(R.drawable.page_indicator);
            image.setSelected(i == selected);
            mHolder.addView(image);
        }

        mHolder.invalidate();
    }

    /**
     * Selects only the child at current; an index outside the range leaves every image deselected.
     */
    public void pageChanged(int current) {
        final int size = mHolder.getChildCount();
        for (int i = 0; i < size; i++) {
            mHolder.getChildAt(i).setSelected(i == current);
        }
    }

}
