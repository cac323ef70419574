/*
 * Stand-in for the ExelBid ad SDK (com.altelin.exelbid): the ad network cannot be had here. Only
 * the members the app calls.
 */
package com.altelin.exelbid.common;

import android.view.View;

/** The view an ad is shown in and the ids of its text parts; the stand-in's ads have no images. */
public class NativeViewBinder {

    public final View view;
    public final int callToActionButtonId;
    public final int titleTextViewId;
    public final int textTextViewId;

    private NativeViewBinder(Builder builder) {
        view = builder.mView;
        callToActionButtonId = builder.mCallToActionButtonId;
        titleTextViewId = builder.mTitleTextViewId;
        textTextViewId = builder.mTextTextViewId;
    }

    public static class Builder {
        private final View mView;
        private int mCallToActionButtonId;
        private int mTitleTextViewId;
        private int mTextTextViewId;

        public Builder(View view) {
            mView = view;
        }

        public Builder mainImageId(int id) {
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
            return this;
        }

        public NativeViewBinder build() {
            return new NativeViewBinder(this);
        }
    }
}
