/*
 * Copies a string map into a Bundle and hands it to LogUtils.logEvent with the stored application
 * context. getInstance makes a fresh object on each call.
 */
package com.facebook.adx.firebase;

import android.content.Context;
import android.os.Bundle;

import com.facebook.adx.commons.LogUtils;

import java.util.Map;

/**
 * Analytics events. No analytics service is linked here, so LogUtils logs them.
 */
public class BaseLog {

    private final Context mContext;

    private BaseLog(Context context) {
        mContext = context.getApplicationContext();
    }

    public static BaseLog getInstance(Context context) {
        return new BaseLog(context);
    }

    public void logEvent(String name, Map<String, String> params) {
        Bundle bundle = new Bundle();
        // params must not be null; each entry becomes a string extra, null values included.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        LogUtils.logEvent(mContext, name, bundle);
    }
}
