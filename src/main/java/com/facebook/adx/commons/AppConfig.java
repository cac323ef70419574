/*
 * Reads and writes app settings in the private "adx_config" preferences and works out the user's
 * country from telephony, then locale. Each getInstance call builds a new object over the same
 * preferences file, so instances share state only through that file.
 */
package com.facebook.adx.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * The app's settings: the remove-ads flag, set by a purchase and kept, and the user's country.
 */
public class AppConfig {

    private static final String PREFS = "adx_config";
    private static final String KEY_REMOVE_ADS = "remove_ads";

    private final Context mContext;
    private final SharedPreferences mPrefs;

    private AppConfig(Context context) {
        // The application context is kept so that holding this object does not keep an Activity
        // alive.
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static AppConfig getInstance(Context context) {
        return new AppConfig(context);
    }

    public boolean isRemoveAds() {
        return mPrefs.getBoolean(KEY_REMOVE_ADS, false);
    }

    public void setRemoveAds(boolean removeAds) {
        // apply writes to disk in the background, but a read made right after already sees the new
        // value.
        mPrefs.edit().putBoolean(KEY_REMOVE_ADS, removeAds).apply();
    }

    /** The SIM's country, else the network's, else the locale's, upper case (e.g. "KR"). */
    public String getCountry() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm != null ? tm.getSimCountryIso() : null;
        if ((country == null || country.isEmpty()) && tm != null) {
            country = tm.getNetworkCountryIso();
        }
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the case change independent of the device language; the result can still
        // be empty when the default locale has no country.
        return country.toUpperCase(Locale.US);
    }
}
