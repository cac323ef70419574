package com.android.camera;

/**
 * Reads and writes the camera settings that the camera screen changes directly.
 */
public class CameraSettings {
    public static final String KEY_BLUR = "pref_camera_blur_key";
    public static final String KEY_LOMO = "pref_camera_lomo_key";
    public static final String KEY_EXPOSURE = "pref_camera_exposure_key";

    public static void writeBlur(ComboPreferences preferences, boolean enable) {
        preferences.edit().putBoolean(KEY_BLUR, enable).apply();
    }

    // 0 (no lomo) until one is chosen.
    public static int readLomo(ComboPreferences preferences) {
        return preferences.getInt(KEY_LOMO, 0);
    }

    public static void writeLomo(ComboPreferences preferences, int index) {
        preferences.edit().putInt(KEY_LOMO, index).apply();
    }

    public static void writeExposure(ComboPreferences preferences, int value) {
        preferences.edit().putInt(KEY_EXPOSURE, value).apply();
    }
}
