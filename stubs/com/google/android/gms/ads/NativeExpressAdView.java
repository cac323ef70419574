/*
 * Stand-in for Google Mobile Ads' native express view (com.google.android.gms.ads): the ad network
 * cannot be had here; see BaseAdView. Its ads carry no video.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends BaseAdView {

    private final VideoController mVideoController = new VideoController();

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setVideoOptions(VideoOptions options) {
    }

    public VideoController getVideoController() {
        return mVideoController;
    }
}
