/*
 * Image view that, when inflated from XML, finishes its hosting activity on click and does nothing
 * if its context is not an Activity.
 */
package com.facebook.adx.custom.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ImageViewClose extends android.widget.ImageView {
    /**
     * Built from code, it gets no click listener.
     */
    public ImageViewClose(Context context) {
        super(context);
    }

    public ImageViewClose(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity){
                    ((Activity) context).finish();
                }
            }
        });
    }
}
