package com.android.camera.util;

import android.os.Build;

public class ApiHelper {

    /**
     * Runtime permissions start with Marshmallow (API 23).
     */
    public static boolean isMOrHigher() {
        // True on Marshmallow and every later release.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
