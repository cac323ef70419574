/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): the ad network cannot be had here.
 * Only the members the app calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
    }
}
