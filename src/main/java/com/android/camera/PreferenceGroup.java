package com.android.camera;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The list preferences of one camera, looked up by key.
 */
public class PreferenceGroup {
    private final ArrayList<ListPreference> mList = new ArrayList<ListPreference>();

    public PreferenceGroup(ListPreference... preferences) {
        mList.addAll(Arrays.asList(preferences));
    }

    // Null when no preference has that key.
    public ListPreference findPreference(String key) {
        for (ListPreference pref : mList) {
            // With duplicate keys, the first preference given to the constructor wins.
            if (pref.getKey().equals(key)) return pref;
        }
        return null;
    }
}
