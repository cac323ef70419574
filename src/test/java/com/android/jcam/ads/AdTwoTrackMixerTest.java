/*
 * Tests the exit dialog of AdTwoTrackMixer, whose ad requests run on a looper thread it starts in
 * onResume. resumeThenBack creates the mixer, resumes it, pumps that thread and the main looper in
 * turns until the networks have answered, then asks for the exit dialog. Each test turns on the
 * static test-ad flags of the networks that should deliver, and tearDown destroys the mixer and
 * turns every flag off again. The asserts check which network's ad the dialog shows, following
 * ExelBid, then Facebook, then AdMob, then the promo.
 */
package com.android.jcam.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.altelin.exelbid.ExelBidNative;
import com.bratevik.sticker.beauty.R;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdTwoTrackMixerTest {

    private final ActivityController<Activity> mController = Robolectric.buildActivity(Activity.class).setup();
    private final Activity mActivity = mController.get();
    /**
     * Set in resumeThenBack, which every test calls; tearDown depends on it being set.
     */
    private AdTwoTrackMixer mMixer;

    @After
    public void tearDown() {
        mMixer.onDestroy();
        // The flags are static, so they are cleared here or the next test would inherit
        // deliveries.
        ExelBidNative.setTestAdsLoad(false);
        NativeAd.setTestAdsLoad(false);
        MobileAds.setTestAdsLoad(false);
    }

    /** The host forwards onResume; the mixer's thread and the networks' answers then run. */
    private Dialog resumeThenBack() {
        mMixer = new AdTwoTrackMixer(mActivity);
        mMixer.onResume();
        Looper mixerLooper = null;
        // Picks the live thread named "AdBalanceMixer"; threads of earlier mixers that have ended
        // are skipped by the isAlive check.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("AdBalanceMixer") && looper.getThread().isAlive()) {
                mixerLooper = looper;
            }
        }
        // Ten rounds, alternating the mixer thread and the main looper, because requests and
        // answers pass back and forth between the two.
        for (int i = 0; i < 10; i++) {
            shadowOf(mixerLooper).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // showExitDialog returns true when it shows a dialog; the latest one Robolectric tracked
        // is that dialog.
        assertTrue(mMixer.showExitDialog());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(Dialog dialog) {
        // All text under the dialog's window, so title, message and ad text can be searched at
        // once.
        return shadowOf(dialog.getWindow().getDecorView()).innerText();
    }

    private void exitFinishes(Dialog dialog) {
        // The right button confirms the exit, which finishes the host activity.
        dialog.findViewById(R.id.dialog_button_right).performClick();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void exelBidIsShownFirst() {
        ExelBidNative.setTestAdsLoad(true);
        NativeAd.setTestAdsLoad(true);
        Dialog dialog = resumeThenBack();
        assertTrue(text(dialog), text(dialog).contains("Exit the app?"));
        assertTrue(text(dialog).contains("ExelBid test ad"));
        exitFinishes(dialog);
    }

    @Test
    @Config(qualifiers = "ko")
    public void koreanUsersHaveASecondAdReadyAfterTheFirst() {
        ExelBidNative.setTestAdsLoad(true);
        NativeAd.setTestAdsLoad(true);
        Dialog first = resumeThenBack();
        assertTrue(text(first), text(first).contains("ExelBid test ad"));
        // the back key closes the ad; pressed again at once, it shows the ad loaded beside it
        first.onBackPressed();
        // The second dialog comes straight after the first closes, with no looper pumping, so the
        // Facebook ad was already loaded.
        assertTrue(mMixer.showExitDialog());
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(text(second), text(second).contains("Facebook test ad"));
    }

    @Test
    public void facebookIsShownWhenExelBidFails() {
        // ExelBid stays off, so its request fails and Facebook is next.
        NativeAd.setTestAdsLoad(true);
        Dialog dialog = resumeThenBack();
        assertTrue(text(dialog), text(dialog).contains("Facebook test ad"));
        exitFinishes(dialog);
    }

    @Test
    public void adMobIsAskedWhenExelBidAndFacebookFail() {
        MobileAds.setTestAdsLoad(true);
        Dialog dialog = resumeThenBack();
        assertTrue(text(dialog), text(dialog).contains("AdMob test ad"));
        // When AdMob delivers, the promo container stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.default_ad_container).getVisibility());
        exitFinishes(dialog);
    }

    @Test
    public void thePromoIsShownWhenNoNetworkDelivers() {
        Dialog dialog = resumeThenBack();
        // No flag is set, so every network fails and the promo container is shown instead.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.default_ad_container).getVisibility());
        assertTrue(text(dialog), text(dialog).contains("Go to the page"));
        exitFinishes(dialog);
    }
}
