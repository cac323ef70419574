/*
 * Stand-in for the image loader inside the ExelBid ad SDK (com.altelin.exelbid.lib): the SDK
 * cannot be had here. The part the image-loader files of this app need; only what they call.
 */
package com.altelin.exelbid.lib.universalimageloader.core.assist;

import android.widget.ImageView;

/** How an image is fitted to its view: whole inside it, or cropped to fill it. */
public enum ViewScaleType {
    FIT_INSIDE, CROP;

    public static ViewScaleType fromImageView(ImageView imageView) {
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;
            default:
                return CROP;
        }
    }
}
