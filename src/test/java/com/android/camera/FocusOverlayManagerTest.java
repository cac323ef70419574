/*
 * Drives FocusOverlayManager through one tap-to-focus cycle on a Robolectric-shadowed camera and
 * logs each FocusUI callback as a string in mCalls, so one assertion can check the order of UI
 * events. The camera starts in continuous-picture focus. After the tap, the test checks that focus
 * switches to auto with matching focus and metering areas. It then fires the autofocus callback
 * and runs the main looper, after which continuous focus returns and the focus areas are cleared.
 */
package com.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FocusOverlayManagerTest {

    /**
     * Ordered log of UI callbacks; the final assertion compares its toString form.
     */
    private final List<String> mCalls = new ArrayList<String>();

    /**
     * Stub UI that reports no faces and logs each callback by name, with tap positions in screen
     * pixels.
     */
    private final FocusOverlayManager.FocusUI mUI = new FocusOverlayManager.FocusUI() {
        public boolean hasFaces() { return false; }
        public void clearFocus() { mCalls.add("clear"); }
        public void setFocusPosition(int x, int y) { mCalls.add("position " + x + "," + y); }
        public void onFocusStarted() { mCalls.add("started"); }
        public void onFocusSucceeded(boolean timeout) { mCalls.add("succeeded"); }
        public void onFocusFailed(boolean timeout) { mCalls.add("failed"); }
        public void pauseFaceDetection() { mCalls.add("pause"); }
        public void resumeFaceDetection() { mCalls.add("resume"); }
    };

    // The front camera's preview is mirrored and turned by 90 degrees, so a tap near the top-left
    // of the screen is near the bottom-right of the camera's own coordinates.
    @Test
    public void tapFocusesTheFrontCameraOnTheMatchingAreaThenGoesBack() {
        CameraManager.CameraProxy camera = CameraManager.instance().cameraOpen(0);
        Camera.Parameters params = camera.getParameters();
        // Allows one focus area and one metering area, the single entries that the assertions
        // below read back.
        shadowOf(params).setMaxNumFocusAreas(1);
        shadowOf(params).setMaxNumMeteringAreas(1);
        shadowOf(params).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO,
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        camera.setParameters(params);

        FocusOverlayManager focus = new FocusOverlayManager(mUI);
        focus.setCamera(camera);
        // Mirrored with a display orientation of 90 on a 600 by 800 preview, the tap at 60,80 sits
        // a tenth of the way across each side, and the expected rect below is in the camera's own
        // coordinates.
        focus.setDisplay(true, 90);
        focus.setPreviewRect(new Rect(0, 0, 600, 800));
        focus.onSingleTapUp(60, 80);

        params = camera.getParameters();
        // Tapping switches to auto focus and sets the same rect for focus and metering.
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, params.getFocusMode());
        assertEquals(new Rect(650, 600, 950, 1000), params.getFocusAreas().get(0).rect);
        assertEquals(new Rect(650, 600, 950, 1000), params.getMeteringAreas().get(0).rect);

        // Reports a successful autofocus, then moves the main looper on by three seconds so that
        // work the manager posts with a delay runs before the checks.
        shadowOf(camera.getCamera()).invokeAutoFocusCallback(true, camera.getCamera());
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // Expected order: face detection pauses, the indicator moves to the tap, focus starts and
        // succeeds, then it clears and face detection resumes.
        assertEquals("[pause, position 60,80, started, succeeded, clear, resume]", mCalls.toString());
        params = camera.getParameters();
        // After the reset, continuous-picture mode is back and the focus areas are null again.
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, params.getFocusMode());
        assertNull(params.getFocusAreas());
        camera.release();
    }
}
