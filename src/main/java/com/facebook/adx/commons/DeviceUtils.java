/*
 * Gathers device and app identifiers into a string map for purchase logs. Each lookup swallows its
 * own failure and yields null, so the map may hold null values. creatDeviceInfoParams calls every
 * getter in turn and adds the country from AppConfig.
 */
package com.facebook.adx.commons;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Facts about the device and the app, sent with purchase logs.
 */
public class DeviceUtils {

    private final Context mContext;

    private DeviceUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Each call makes a new instance, which holds only the application context.
     */
    public static DeviceUtils getInstance(Context context) {
        return new DeviceUtils(context);
    }

    public String getDeviceId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The advertising id from Play services, or null when the lookup fails. */
    public String getAdvertisingId() {
        try {
            // The Play services call blocks and throws when made on the main thread; that failure
            // and any other one end in null.
            return AdvertisingIdClient.getAdvertisingIdInfo(mContext).getId();
        } catch (Exception e) {
            return null;
        }
    }

    public String getVersionName() {
        try {
            // Looking up the app's own package is not expected to fail; the catch is there because
            // the exception is checked.
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getSimCountry() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // This is null only when there is no telephony service; getSimCountryIso itself returns an
        // empty string when no SIM country is known.
        return tm != null ? tm.getSimCountryIso() : null;
    }

    /** A new map each call, so the caller may add its own entries. */
    public Map<String, String> creatDeviceInfoParams() {
        Map<String, String> params = new HashMap<>();
        params.put("package", mContext.getPackageName());
        params.put("device_id", getDeviceId());
        // Because of the blocking advertising id lookup, a call made on the main thread stores
        // null under advertising_id.
        params.put("advertising_id", getAdvertisingId());
        params.put("version", getVersionName());
        params.put("sim_country", getSimCountry());
        params.put("country", AppConfig.getInstance(mContext).getCountry());
        return params;
    }
}
