package com.facebook.adx.commons;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Debug log and analytics events. No analytics service is linked here, so an event is logged.
 */
public class LogUtils {

    private static final String TAG = "adx";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    /**
     * context is not used; the event goes to the debug log under the adx tag.
     */
    public static void logEvent(Context context, String name, Bundle params) {
        Log.d(TAG, "event " + name + " " + params);
    }
}
