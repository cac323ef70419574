package com.android.camera;

/**
 * A camera setting stored under one key of the camera's ComboPreferences.
 */
public abstract class CameraPreference {
    private final String mKey;
    protected final ComboPreferences mPreferences;

    public interface OnPreferenceChangedListener {
        public void onCameraPickerClicked(int cameraId);
    }

    public CameraPreference(ComboPreferences preferences, String key) {
        mPreferences = preferences;
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }
}
