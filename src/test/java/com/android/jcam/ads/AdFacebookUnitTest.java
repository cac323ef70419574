/*
 * Loads one AdFacebookUnit with no ad available and checks the listener hears exactly one failure,
 * after which the unit is idle and has nothing to display.
 */
package com.android.jcam.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdFacebookUnitTest {

    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> mEvents = new ArrayList<>();
    /**
     * Each callback appends one word to mEvents, so the order and count of callbacks can be
     * compared as a single string.
     */
    private final AdFacebookUnit mUnit = new AdFacebookUnit(mActivity, new AdUnit.OnAdListener() {
        @Override
        public void onLoaded(AdUnit unit) {
            mEvents.add("loaded");
        }

        @Override
        public void onLoadFailed(AdUnit unit) {
            mEvents.add("failed");
        }

        @Override
        public void onClicked(AdUnit unit) {
            mEvents.add("clicked");
        }

        @Override
        public void onDialogCanceled(AdUnit unit) {
            mEvents.add("canceled");
        }
    });

    @Test
    public void aLoadWithNoAdReportsTheFailureSoTheMixerMovesOn() {
        // load() returns true when a request is started; the answer arrives on the main looper.
        assertTrue(mUnit.load());
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one callback, a failure; no loaded or clicked event slips in.
        assertEquals("[failed]", mEvents.toString());
        assertFalse(mUnit.isLoading());
        // With no ad loaded, display() refuses and returns false.
        assertFalse(mUnit.display());
    }
}
