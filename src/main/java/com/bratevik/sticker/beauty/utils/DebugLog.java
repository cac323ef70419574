package com.bratevik.sticker.beauty.utils;

/**
 * The sticker module's debug log; it follows the switches of com.drarerix.jimage.utils.DebugLog.
 */
public class DebugLog {

    /**
     * Whether anything is logged is decided only by the jimage DebugLog.
     */
    public static void d(String tag, String msg) {
        com.drarerix.jimage.utils.DebugLog.d(tag, msg);
    }
}
