/*
 * Checks that ComboPreferences sends some keys to a per-camera store chosen by setLocalId and
 * others to a store shared by every camera. A beauty value written while camera 1 is selected
 * shows up only in camera 1's local preferences. A timer choice made through a ListPreference
 * reads back unchanged after switching to another camera.
 */
package com.android.camera;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bratevik.sticker.beauty.BasePreferences;
import com.bratevik.sticker.beauty.CameraPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComboPreferencesTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void beautyValueIsKeptPerCamera() {
        ComboPreferences prefs = new ComboPreferences(mContext);
        // Selecting camera 1 before the write decides which local store gets it; the asserts below
        // read camera 1's and camera 0's stores directly through BasePreferences.
        prefs.setLocalId(mContext, 1);
        CameraPreferences.writeBeautyValue(prefs, 0.8f);

        String key = CameraPreferences.KEY_BEAUTY_VALUE;
        assertEquals(0.8f, BasePreferences.getLocalPreferences(mContext, 1).getFloat(key, 0f), 0f);
        // Camera 0 never got the value, so the default 0 comes back, both from its own store and
        // from prefs once prefs points at camera 0.
        assertEquals(0f, BasePreferences.getLocalPreferences(mContext, 0).getFloat(key, 0f), 0f);
        prefs.setLocalId(mContext, 0);
        assertEquals(0f, prefs.getFloat(key, 0f), 0f);
    }

    @Test
    public void timerChoiceIsReadBackForEveryCamera() {
        ComboPreferences prefs = new ComboPreferences(mContext);
        prefs.setLocalId(mContext, 0);
        ListPreference timer = new ListPreference(prefs, "pref_camera_timer_key", "0",
                new CharSequence[] { "0", "3", "10" });
        PreferenceGroup group = new PreferenceGroup(timer);

        // Index 2 picks the third entry, "10", and stores it under the timer key while camera 0 is
        // selected.
        group.findPreference("pref_camera_timer_key").setValueIndex(2);
        prefs.setLocalId(mContext, 1);
        // The test expects the same key to still give "10" after the switch, so the timer value is
        // shared by both cameras and the ListPreference reports index 2 from it.
        assertEquals("10", prefs.getString("pref_camera_timer_key", "0"));
        assertEquals(2, group.findPreference("pref_camera_timer_key").getCurrentIndex());
    }
}
