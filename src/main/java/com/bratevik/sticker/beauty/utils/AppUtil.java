package com.bratevik.sticker.beauty.utils;

import android.content.Context;

import java.util.Locale;

public class AppUtil {

    /**
     * True when the app runs in Korean; it picks the Korean default hashtags and ad units.
     */
    public static boolean isKorean(Context context) {
        // A null locale counts as not Korean. Only the language is compared, so Korean in any
        // region matches.
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && "ko".equals(locale.getLanguage());
    }

    /**
     * Debug-only log, off in release like DebugLog.d.
     */
    public static void debugLog(String tag, String msg) {
        DebugLog.d(tag, msg);
    }
}
