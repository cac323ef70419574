/*
 * Process-wide logger writing under the tag "RAT": info and verbose are dropped unless
 * debugEnabled is true, while warn and error always reach Logcat.
 */
package com.rentanix.rat.util;

import android.util.Log;

/**
 * Logging of the tracking library: info and verbose only while debugEnabled is set.
 */
public class Log2 {

    private static final String TAG = "RAT";
    private static Log2 instance = null;

    public boolean debugEnabled = false;

    /**
     * Synchronized, so threads racing on the first call share one instance.
     */
    public static synchronized Log2 getInstance() {
        if(instance==null) instance = new Log2();
        return instance;
    }

    public void info(String msg) {
        if(debugEnabled) Log.i(TAG, msg);
    }

    public void verbose(String msg) {
        if(debugEnabled) Log.v(TAG, msg);
    }

    public void warn(String msg) {
        Log.w(TAG, msg);
    }

    public void error(String msg) {
        Log.e(TAG, msg);
    }
}
