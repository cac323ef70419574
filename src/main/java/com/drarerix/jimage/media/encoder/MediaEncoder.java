package com.drarerix.jimage.media.encoder;

/**
 * Base of the recording encoders. Their samples are stamped with getCurrentUs(), so every track of
 * one recording shares the same time base.
 */
public abstract class MediaEncoder {

    /**
     * Microseconds on the monotonic clock.
     */
    public static long getCurrentUs() {
        // The monotonic clock keeps stamps from jumping when the wall clock is changed.
        return System.nanoTime() / 1000;
    }
}
