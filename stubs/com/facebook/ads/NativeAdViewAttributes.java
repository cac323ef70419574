/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): the ad network cannot be had here.
 * Only the members the app calls.
 */
package com.facebook.ads;

public class NativeAdViewAttributes {

    int mBackgroundColor;
    int mTitleTextColor;
    int mDescriptionTextColor;
    int mButtonTextColor;
    int mButtonColor;

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public void setTitleTextColor(int color) {
        mTitleTextColor = color;
    }

    public void setDescriptionTextColor(int color) {
        mDescriptionTextColor = color;
    }

    public void setButtonBorderColor(int color) {
    }

    public void setButtonTextColor(int color) {
        mButtonTextColor = color;
    }

    public void setButtonColor(int color) {
        mButtonColor = color;
    }
}
