/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): the ad network cannot be had here,
 * so no ad carries video. Only the members the app calls.
 */
package com.google.android.gms.ads;

public class VideoController {

    /**
     * The callbacks are dropped, so none ever fires.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
