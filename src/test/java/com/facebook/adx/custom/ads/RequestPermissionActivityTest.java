/*
 * Walks RequestPermissionActivity's paths with Robolectric: buttons for missing permissions, the
 * "All" request, granting, skipping, and the case where everything is already granted. In every
 * path the activity should end by starting LauncherActivity exactly once. When test ads are
 * switched on, an interstitial dialog shows first and the launch waits until it is closed. The
 * helpers find buttons by their text in the window's view tree and drain the started-activity
 * queue to count launches.
 */
package com.facebook.adx.custom.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.jcam.LauncherActivity;
import com.facebook.adx.ads.BaseInterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestPermissionActivityTest {

    /**
     * Order matters: the All request is compared element by element with this array.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void missingPermissionsShowButtonsAndAllRequestsThem() {
        // setup runs create through resume and makes the window visible.
        ActivityController<RequestPermissionActivity> controller =
                Robolectric.buildActivity(RequestPermissionActivity.class).setup();
        RequestPermissionActivity activity = controller.get();
        List<String> texts = new ArrayList<>();
        for (Button button : buttons(activity)) {
            if (button.getVisibility() == View.VISIBLE) texts.add(button.getText().toString());
        }
        assertEquals("[Camera, Storage, Microphone, All, Skip \u00bb]", texts.toString());
        assertTrue(shadowOf(activity.getWindow().getDecorView()).innerText().contains("The camera needs"));

        click(activity, "All");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 100 is the same code this test feeds back to onRequestPermissionsResult below.
        assertEquals(100, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        // The system's permission dialog pauses the screen; it resumes after the result.
        controller.pause();
        // Granting on the shadow application before the result makes later permission checks see
        // them as granted; new int[n] is all zeros, which is PERMISSION_GRANTED for every entry.
        shadowOf(app).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(100, PERMISSIONS, new int[PERMISSIONS.length]);
        controller.resume();
        // The next screen is started through the main looper, so it appears only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, nextActivities(activity));
    }

    /** The ad shows with no next screen yet; closing it opens the next screen once. */
    private static void adShowsAndGoesOnWhenItCloses(RequestPermissionActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad != null && ad.isShowing());
        assertEquals(0, nextActivities(activity));

        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, nextActivities(activity));
    }

    @Test
    public void grantingAllShowsTheAdAndGoesOnWhenItCloses() {
        // A static switch makes ads load in tests; finally turns it off so later tests run with no
        // ad.
        BaseInterstitialAd.setTestAdsLoad(true);
        try {
            ActivityController<RequestPermissionActivity> controller =
                    Robolectric.buildActivity(RequestPermissionActivity.class).setup();
            RequestPermissionActivity activity = controller.get();
            click(activity, "All");
            controller.pause();
            shadowOf(app).grantPermissions(PERMISSIONS);
            activity.onRequestPermissionsResult(100, PERMISSIONS, new int[PERMISSIONS.length]);
            controller.resume();
            adShowsAndGoesOnWhenItCloses(activity);
        } finally {
            BaseInterstitialAd.setTestAdsLoad(false);
        }
    }

    @Test
    public void skipWithNoAdGoesOnOnce() {
        RequestPermissionActivity activity = Robolectric.setupActivity(RequestPermissionActivity.class);
        click(activity, "Skip \u00bb");
        // Nothing starts during the click itself; the launch is posted and comes only with the
        // idle below.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, nextActivities(activity));
        // Going on also finishes this screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipWithAnAdShowsItAndGoesOnWhenItCloses() {
        BaseInterstitialAd.setTestAdsLoad(true);
        try {
            RequestPermissionActivity activity = Robolectric.setupActivity(RequestPermissionActivity.class);
            click(activity, "Skip \u00bb");
            adShowsAndGoesOnWhenItCloses(activity);
        } finally {
            BaseInterstitialAd.setTestAdsLoad(false);
        }
    }

    @Test
    public void allGrantedGoesStraightOn() {
        // Granted before create, so the activity finds nothing to ask for.
        shadowOf(app).grantPermissions(PERMISSIONS);
        // An activity that finishes in onCreate is not resumed.
        RequestPermissionActivity activity = Robolectric.buildActivity(RequestPermissionActivity.class).create().get();
        // Counted straight after create, with no idle of the main looper.
        assertEquals(1, nextActivities(activity));
        assertTrue(activity.isFinishing());
    }

    /** Counts the activities started (the permission dialog aside): each the manifest's next one. */
    private static int nextActivities(RequestPermissionActivity activity) {
        int count = 0;
        // getNextStartedActivity removes each intent it returns, so the loop drains the queue and
        // a later call starts empty.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Intents with no component, such as the one behind the permission request, are passed
            // over.
            if (intent.getComponent() == null) continue;
            assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
            count++;
        }
        return count;
    }

    /**
     * Clicks the first button whose text matches exactly, visible or not, and fails the test when
     * none does.
     */
    private static void click(RequestPermissionActivity activity, String text) {
        for (Button button : buttons(activity)) {
            if (button.getText().toString().equals(text)) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static List<Button> buttons(RequestPermissionActivity activity) {
        List<Button> out = new ArrayList<>();
        findButtons(activity.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Depth-first walk of the view tree; a Button's own children are not searched.
     */
    private static void findButtons(View view, List<Button> out) {
        if (view instanceof Button) {
            out.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findButtons(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
