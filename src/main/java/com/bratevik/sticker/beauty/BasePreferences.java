/*
 * Wraps one SharedPreferences file per integer id, named from the app package plus that id, and
 * offers typed getters and setters over it. A static helper separately returns the app's default
 * preferences file for settings shared by every id. Each setter opens its own editor and calls
 * apply, so the change is visible in memory at once and reaches disk asynchronously. Consecutive
 * calls are not batched into one edit. Getters return the supplied default when a key is absent.
 */
package com.bratevik.sticker.beauty;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

import java.util.Map;
import java.util.Set;

public class BasePreferences {
    /**
     * Backing file chosen once in the constructor; every instance method reads or writes only this
     * file.
     */
    private SharedPreferences mPreferences;

    public BasePreferences(Context context, int id) {
        mPreferences = context.getSharedPreferences(getLocalSharedPreferencesName(context, id), Context.MODE_PRIVATE);
    }

    public static SharedPreferences getGlobalPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static BasePreferences getLocalPreferences(Context context, int id) {
        return new BasePreferences(context, id);
    }

    /**
     * Appends the id to the default-file naming pattern, so package p and id 3 give
     * p_preferences_3, keeping each id's file separate from the global default file.
     */
    public static String getLocalSharedPreferencesName(Context context, int id) {
        return context.getPackageName() + "_preferences_" + id;
    }

    public void putString(String key, @Nullable String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void putStringSet(String key, @Nullable Set<String> values) {
        mPreferences.edit().putStringSet(key, values).apply();
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        mPreferences.edit().putFloat(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }

    /**
     * Empties only this id's file; the global default preferences are untouched.
     */
    public void clear() {
        mPreferences.edit().clear().apply();
    }

    public Map<String, ?> getAll() {
        return mPreferences.getAll();
    }

    public String getString(String key, @Nullable String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return mPreferences.getStringSet(key, defValues);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return mPreferences.getFloat(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public boolean contains(String key) {
        return mPreferences.contains(key);
    }
}
