/*
 * Stand-in for the Cauly ad SDK (com.fsn.cauly): the ad network cannot be had here. Only the
 * members the app calls.
 */
package com.fsn.cauly;

/** What a native ad request asks for: the app code and the layout the ad is shown in. */
public class CaulyAdInfo {

    public enum Orientation {
        LANDSCAPE
    }

    final String mAppCode;
    final int mLayoutId;
    final int mTitleId;
    final int mSubtitleId;
    final int mTextId;

    CaulyAdInfo(CaulyNativeAdInfoBuilder builder) {
        mAppCode = builder.mAppCode;
        mLayoutId = builder.mLayoutId;
        mTitleId = builder.mTitleId;
        mSubtitleId = builder.mSubtitleId;
        mTextId = builder.mTextId;
    }
}
