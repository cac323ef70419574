/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): the ad network cannot be had here.
 * Only the members the app calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Renders a loaded ad as a plain template: title, body and call to action, in the given colours. */
public class NativeAdView {

    public enum Type {
        HEIGHT_100(100), HEIGHT_300(300);

        final int mHeightDp;

        Type(int heightDp) {
            mHeightDp = heightDp;
        }
    }

    /**
     * Only text is drawn. The library's template also shows the ad's images and a bordered button.
     */
    public static View render(Context context, NativeAd ad, Type type, NativeAdViewAttributes attributes) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(attributes.mBackgroundColor);
        int height = (int) (type.mHeightDp * context.getResources().getDisplayMetrics().density);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        addText(layout, ad.getAdTitle(), attributes.mTitleTextColor, 0);
        addText(layout, ad.getAdBody(), attributes.mDescriptionTextColor, 0);
        addText(layout, ad.getAdCallToAction(), attributes.mButtonTextColor, attributes.mButtonColor);
        ad.registerViewForInteraction(layout);
        return layout;
    }

    private static void addText(LinearLayout layout, String text, int color, int background) {
        TextView view = new TextView(layout.getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setBackgroundColor(background);
        layout.addView(view);
    }
}
