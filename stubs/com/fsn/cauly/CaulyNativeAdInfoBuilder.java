/*
 * Stand-in for the Cauly ad SDK (com.fsn.cauly): the ad network cannot be had here. Only the
 * members the app calls.
 */
package com.fsn.cauly;

/**
 * Gathers the app code and the layout and text ids for build(); this stub drops the image ids and
 * orientation, which Cauly uses to place images.
 */
public class CaulyNativeAdInfoBuilder {

    final String mAppCode;
    int mLayoutId;
    int mTitleId;
    int mSubtitleId;
    int mTextId;

    public CaulyNativeAdInfoBuilder(String appCode) {
        mAppCode = appCode;
    }

    public CaulyNativeAdInfoBuilder layoutID(int id) {
        mLayoutId = id;
        return this;
    }

    public CaulyNativeAdInfoBuilder iconImageID(int id) {
        return this;
    }

    public CaulyNativeAdInfoBuilder titleID(int id) {
        mTitleId = id;
        return this;
    }

    public CaulyNativeAdInfoBuilder subtitleID(int id) {
        mSubtitleId = id;
        return this;
    }

    public CaulyNativeAdInfoBuilder textID(int id) {
        mTextId = id;
        return this;
    }

    public CaulyNativeAdInfoBuilder mainImageID(int id) {
        return this;
    }

    public CaulyNativeAdInfoBuilder mainImageOrientation(CaulyAdInfo.Orientation orientation) {
        return this;
    }

    public CaulyAdInfo build() {
        return new CaulyAdInfo(this);
    }
}
