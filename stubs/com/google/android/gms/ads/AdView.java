/*
 * Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads): the ad network cannot
 * be had here; see BaseAdView.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context);
    }
}
