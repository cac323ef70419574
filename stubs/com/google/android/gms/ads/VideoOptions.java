/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): the ad network cannot be had here.
 * Only the members the app calls.
 */
package com.google.android.gms.ads;

public class VideoOptions {

    private final boolean mStartMuted;

    private VideoOptions(boolean startMuted) {
        mStartMuted = startMuted;
    }

    public static class Builder {
        private boolean mStartMuted = true;

        public Builder setStartMuted(boolean startMuted) {
            mStartMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(mStartMuted);
        }
    }
}
