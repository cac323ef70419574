/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): the ad network cannot be had here.
 * Only the members the app calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** The network's small "AdChoices" mark beside an ad: here an empty 16dp square. */
public class AdChoicesView extends View {

    /**
     * The ad and expandable flag are ignored, and nothing is drawn.
     */
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(size, size);
    }
}
