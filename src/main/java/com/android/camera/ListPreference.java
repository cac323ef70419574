package com.android.camera;

/**
 * A setting that takes one of a fixed list of string values (the timer keeps seconds as
 * integer strings, "0" first).
 */
public class ListPreference extends CameraPreference {
    private final String mDefaultValue;
    private final CharSequence[] mEntryValues;

    public ListPreference(ComboPreferences preferences, String key, String defaultValue,
            CharSequence[] entryValues) {
        super(preferences, key);
        mDefaultValue = defaultValue;
        mEntryValues = entryValues;
    }

    public String getValue() {
        return mPreferences.getString(getKey(), mDefaultValue);
    }

    // The value is stored at once, so a read of the key right after sees it.
    public void setValueIndex(int index) {
        mPreferences.edit().putString(getKey(), mEntryValues[index].toString()).apply();
    }

    // -1 when the stored value is not one of the entries.
    public int getCurrentIndex() {
        String value = getValue();
        for (int i = 0; i < mEntryValues.length; i++) {
            if (mEntryValues[i].toString().equals(value)) return i;
        }
        return -1;
    }
}
