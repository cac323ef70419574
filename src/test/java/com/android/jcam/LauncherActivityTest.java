/*
 * Covers the app's start-up path under Robolectric. On a first start, LauncherActivity migrates
 * preferences, writes defaults and the time-stamp list, shows a loading screen with falling snow,
 * and opens AppGuideActivity after a delay. The guide tests check paging, indicator dots and
 * recreation. They also check that finishing the guide restarts the launcher in a fresh task,
 * which then goes to PermissionActivity asking for the camera group. The last tests answer that
 * request as granted or denied and check whether CameraActivity opens. Preferences written by
 * guideToEnd decide what the next launcher in the same test does.
 */
package com.android.jcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.camera.CameraActivity;
import com.android.jcam.submenu.TimeStampManager;
import com.bratevik.sticker.beauty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    // As the home screen starts the app.
    private static LauncherActivity start(Intent intent) {
        // setup drives the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }

    /**
     * Opens the guide with its bottom buttons, taps the end button, answers the dialog with
     * positive for show again or negative for not, and returns the intent the guide started on
     * finishing.
     */
    private static Intent guideToEnd(boolean showAgain) {
        Intent intent = new Intent().putExtra(AppGuideActivity.SHOW_GUIDE_BOTTOM_BUTTONS, true);
        AppGuideActivity guide = Robolectric.buildActivity(AppGuideActivity.class, intent).setup().get();
        guide.findViewById(com.facebook.test.R.id.search_edit_frame).performClick();
        // The end button raises a dialog asking whether to show the guide again.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(showAgain ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE)
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The guide must finish itself; the intent it started is what callers feed back into the
        // launcher.
        assertTrue(guide.isFinishing());
        return shadowOf(guide).getNextStartedActivity();
    }

    @Test
    public void firstStartMigratesThenShowsTheGuideAfterTheLoadingScreen() {
        LauncherActivity launcher = start(new Intent(Intent.ACTION_MAIN));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(launcher);
        // After the first start the stored version equals CURRENT_PREF_VERSION, the marker that
        // migration ran.
        assertEquals(AppSettings.CURRENT_PREF_VERSION, prefs.getInt(AppSettings.key_pref_current_version, 0));
        // The first start fills the time-stamp list with its default count.
        assertEquals(TimeStampManager.getDefaultCount(), TimeStampManager.loadTimeStampList(launcher).size());
        // The settings screen's defaults are written too.
        assertTrue(prefs.getBoolean(AppSettings.key_settings_logo, false));
        // Nothing is started yet: the loading screen is up and the guide waits for the delay.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // One second of main-looper time passes the launcher's delay, after which the guide has
        // been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent guide = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AppGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getBooleanExtra(AppGuideActivity.SHOW_GUIDE_BOTTOM_BUTTONS, false));
        assertTrue(launcher.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLoadingScreensFlakesFallIn() {
        LauncherActivity launcher = start(new Intent(Intent.ACTION_MAIN));
        // The first child of the content root is the snow view drawn below.
        ViewGroup screen = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        View snow = screen.getChildAt(0);
        Bitmap bitmap = Bitmap.createBitmap(snow.getWidth(), snow.getHeight(), Bitmap.Config.ARGB_8888);
        snow.draw(new Canvas(bitmap));
        // An immutable copy of the first frame; any later frame that differs from it shows that
        // flakes have come into view.
        Bitmap blank = bitmap.copy(Bitmap.Config.ARGB_8888, false);

        // Every flake starts above the top edge after its own delay; within 10 s some fall in view.
        boolean fell = false;
        for (int frame = 0; frame < 100 && !fell; frame++) {
            // Moves the clock on in 100 ms steps, up to 100 frames or 10 s, and stops once a frame
            // changes.
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            snow.draw(new Canvas(bitmap));
            fell = !blank.sameAs(bitmap);
        }
        assertTrue(fell);
    }

    @Test
    public void theGuidePagesThroughSixImagesAndEndsOnTheCameraButton() {
        Intent intent = new Intent().putExtra(AppGuideActivity.SHOW_GUIDE_BOTTOM_BUTTONS, true);
        AppGuideActivity guide = Robolectric.buildActivity(AppGuideActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.page_indicator);
        View button = guide.findViewById(com.facebook.test.R.id.search_edit_frame);
        // Six pages and six dots, one dot per page, with the first dot selected on open.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(6, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        assertEquals(View.VISIBLE, button.getVisibility());

        // Jumping without animation to the last page, index 5, moves the selection to the sixth
        // dot and clears the first.
        pager.setCurrentItem(5, false);
        assertTrue(dots.getChildAt(5).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        // On the last page the bottom button shows the go-to-camera image.
        assertEquals(R.drawable.btn_gotocam, shadowOf(((ImageView) button).getDrawable())
                .getCreatedFromResId());
    }

    @Test
    public void aRecreatedGuideKeepsOneGuideAndItsCameraButton() {
        Intent intent = new Intent().putExtra(AppGuideActivity.SHOW_GUIDE_BOTTOM_BUTTONS, true);
        // As on a rotation: the activity is made anew from its saved state.
        AppGuideActivity guide = Robolectric.buildActivity(AppGuideActivity.class, intent).setup().recreate().get();
        // After recreation the container holds exactly one child, so the restored state adds no
        // second guide view.
        ViewGroup container = (ViewGroup) guide.findViewById(com.facebook.test.R.id.group_divider);
        assertEquals(1, container.getChildCount());
        assertTrue(guide.findViewById(com.facebook.test.R.id.search_edit_frame).isShown());
    }

    @Test
    public void finishingTheGuideRestartsTheLauncherWhichGoesToTheCamera() {
        Intent restart = guideToEnd(false);
        // Answering negative clears the first-start guide flag.
        assertFalse(AppSettings.readAppGuideFirst(RuntimeEnvironment.getApplication()));
        assertEquals(LauncherActivity.class.getName(), restart.getComponent().getClassName());
        // Both flags must be set, a new task with the old one cleared, so the guide and the
        // earlier launcher leave the back stack.
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(task, restart.getFlags() & task);

        LauncherActivity launcher = start(restart);
        // The restarted launcher skips the guide and goes to PermissionActivity with CAMERA as the
        // requested permission set.
        Intent camera = shadowOf(launcher).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(PermissionManager.RequestPermission.CAMERA,
                camera.getSerializableExtra(PermissionActivity.KEY_REQUEST_PERMISSION));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void showAgainWaitsForTheNextStartInsteadOfLooping() {
        LauncherActivity launcher = start(guideToEnd(true));
        // With show again chosen the flag stays true, yet the restart still goes to the permission
        // gate rather than back into the guide.
        assertTrue(AppSettings.readAppGuideFirst(launcher));
        assertEquals(PermissionActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // Only a later ordinary start shows the guide again, after the loading delay.
        launcher = start(new Intent(Intent.ACTION_MAIN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(AppGuideActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    // The launcher's permission gate, the system answering its request for the camera group.
    private static PermissionActivity answerTheCameraRequest(boolean grant) {
        // The extra turns off the loading screen, so the launcher goes on to the gate at once.
        LauncherActivity launcher = start(new Intent().putExtra(LauncherActivity.KEY_SHOW_LOADING_SCREEN, false));
        PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        // The rationale comes first; closing it sends the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Empties the gate's queue of started activities so callers see only what the answer
        // triggers.
        shadowOf(gate).clearNextStartedActivities();
        // Results start as all zeros, which is PERMISSION_GRANTED, so the grant case needs no
        // fill.
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            // Grants in the shadow application as well, so later permission checks agree with the
            // result array.
            shadowOf(gate.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            // A first denial: the system would ask again, so no settings hint.
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            for (String permission : request.requestedPermissions) {
                shadowOf(gate.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
            }
        }
        gate.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Gives the gate 300 ms of main-looper time for any delayed follow-up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return gate;
    }

    @Test
    public void theLauncherReachesTheCameraOnceTheCameraPermissionIsGranted() {
        PermissionActivity gate = answerTheCameraRequest(true);
        Intent camera = shadowOf(gate).getNextStartedActivity();
        // A grant leads to CameraActivity and closes the gate.
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void aDeniedCameraPermissionOpensNoCamera() {
        PermissionActivity gate = answerTheCameraRequest(false);
        // A denial starts nothing, and the gate finishes with RESULT_CANCELED.
        assertNull(shadowOf(gate).getNextStartedActivity());
        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gate).getResultCode());
    }
}
