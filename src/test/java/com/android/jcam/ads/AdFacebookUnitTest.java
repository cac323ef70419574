package com.android.jcam.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.bratevik.sticker.beauty.R;
import com.facebook.ads.NativeAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdFacebookUnitTest {

    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> mEvents = new ArrayList<>();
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

    @After
    public void noAdsDeliver() {
        NativeAd.setTestAdsLoad(false);
    }

    @Test
    public void aLoadWithNoAdReportsTheFailureSoTheMixerMovesOn() {
        assertTrue(mUnit.load());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed]", mEvents.toString());
        assertFalse(mUnit.isLoading());
        assertFalse(mUnit.display());
    }

    @Test
    public void aDeliveredAdShowsInTheExitDialogWhoseRightButtonFinishes() {
        NativeAd.setTestAdsLoad(true);
        mUnit.load();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded]", mEvents.toString());

        assertTrue(mUnit.display());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog.getWindow().getDecorView()).innerText().contains("Facebook test ad"));
        dialog.findViewById(R.id.dialog_button_right).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(mActivity.isFinishing());
    }
}
