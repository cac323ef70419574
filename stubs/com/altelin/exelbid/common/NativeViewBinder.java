/*
 * Stand-in for the ExelBid ad SDK (com.altelin.exelbid): the ad network cannot be had here. Only
 * the members the app calls.
 */
package com.altelin.exelbid.common;

import android.view.View;

/** The view an ad is shown in and the ids of its parts. */
public class NativeViewBinder {

    public final View view;
    public final int mainImageId;
    public final int callToActionButtonId;
    public final int titleTextViewId;
    public final int textTextViewId;
    public final int iconImageId;

    private NativeViewBinder(Builder builder) {
        view = builder.mView;
        mainImageId = builder.mMainImageId;
        callToActionButtonId = builder.mCallToActionButtonId;
        titleTextViewId = builder.mTitleTextViewId;
        textTextViewId = builder.mTextTextViewId;
        iconImageId = builder.mIconImageId;
    }

    public static class Builder {
        private final View mView;
        private int mMainImageId;
        private int mCallToActionButtonId;
        private int mTitleTextViewId;
        private int mTextTextViewId;
        private int mIconImageId;

        public Builder(View view) {
            mView = view;
        }

        public Builder mainImageId(int id) {
            mMainImageId = id;
            return this;
        }

        public Builder callToActionButtonId(int id) {
            mCallToActionButtonId = id;
            return this;
        }

        public Builder titleTextViewId(int id) {
            mTitleTextViewId = id;
            return this;
        }

        public Builder textTextViewId(int id) {
            mTextTextViewId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            mIconImageId = id;
            return this;
        }

        public NativeViewBinder build() {
            return new NativeViewBinder(this);
        }
    }
}
