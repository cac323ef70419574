/*
 * Stand-in for Google Mobile Ads native ad formats (com.google.android.gms.ads.formats): the ad
 * network cannot be had here, so no native ad is ever made. Only the members the app calls.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
