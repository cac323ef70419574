package com.bratevik.sticker.beauty.utils;

/**
 * Shared constants of the sticker module. The texture size is read when captures are scaled and
 * written by the GL thread.
 */
public class AppContants {

    /**
     * Largest texture side the GL context takes; captures are scaled down to it. The GL thread
     * sets the real value once it knows it, until then this safe default holds.
     */
    public static volatile int MAX_TEXTURE_SIZE = 2048;

    /**
     * This can be called from any thread; volatile makes the new size visible to readers on other
     * threads.
     */
    public static void setMaxTextureSize(int size) {
        // A zero or negative value would scale captures to nothing, so it is ignored.
        if (size > 0) {
            MAX_TEXTURE_SIZE = size;
        }
    }
}
