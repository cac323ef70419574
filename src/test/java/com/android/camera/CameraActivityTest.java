/*
 * Robolectric tests that drive the camera activity as a user would and check what reaches the
 * camera, the gallery or the caller. setUp prepares a device with GLES 2, mounted storage, a bound
 * save service, a back camera 0 and a front camera 1. ShadowDeviceCamera adds a torch, zoom and a
 * 64x48 JPEG per picture, and counts shots in sPictures. Each test starts the activity, brings in
 * the GL surface by hand with surfaceReady, then clicks or touches views and runs the main looper;
 * await polls while work on other threads finishes. prepareDevice, openCamera, surfaceReady, await
 * and tapOnScreen are static so CameraMenusTest reuses them.
 */
package com.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.camera.ui.CountDownView;
import com.android.jcam.AppSettings;
import com.android.jcam.ImageCaptureActivity;
import com.android.jcam.submenu.PreviewController;
import com.bratevik.sticker.beauty.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraActivityTest.ShadowDeviceCamera.class)
public class CameraActivityTest {

    /**
     * Robolectric's camera with what a device's has besides: a torch, and a JPEG (64x48, as the
     * sensor sees it) for each picture.
     */
    @Implements(Camera.class)
    public static class ShadowDeviceCamera extends ShadowCamera {
        /**
         * Counts takePicture calls; tests read it to tell a shot taken by the camera (1) from one
         * grabbed from the preview (0).
         */
        static int sPictures;

        @Implementation
        protected Camera.Parameters getParameters() {
            // The extra entries are written on every call, on top of whatever the base shadow
            // holds.
            Camera.Parameters params = super.getParameters();
            // Offers torch as the only mode besides off, so the flash toggle has one mode to
            // choose.
            params.set("flash-mode-values", "off,torch");
            params.set("zoom-supported", "true");
            // Zoom indices run 0 to 4, one for each of the five ratios, which are in hundredths:
            // 1.0x to 3.0x in 0.5 steps.
            params.set("max-zoom", "4");
            params.set("zoom-ratios", "100,150,200,250,300");
            return params;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            // Counted before the JPEG callback runs; shutter and raw callbacks are never called.
            sPictures++;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // 64 wide by 48 high at JPEG quality 90; later tests expect 48x64 once the 90-degree
            // back camera turns it upright.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Called at once on the clicking thread, with no Camera argument.
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Set by start or by the test itself; tearDown uses it, so every test must start an activity.
     */
    private ActivityController<? extends CameraActivity> mController;

    @Before
    public void setUp() {
        prepareDevice(mApp);
        // Front camera at 270 degrees, added here only; prepareDevice gives the back camera alone.
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
    }

    // A device with GLES 2.0, mounted storage, a back camera and the save service to bind.
    public static void prepareDevice(Application app) {
        // The counter is static, so each test begins from 0 here.
        ShadowDeviceCamera.sPictures = 0;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConfigurationInfo gl = new ConfigurationInfo();
        // Major version in the upper 16 bits, minor in the lower: 0x20000 is 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        MediaSaveService service = Robolectric.setupService(MediaSaveService.class);
        // Binding the save service's component now connects to this in-process instance, so saves
        // run inside the test.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaSaveService.class), service.onBind(new Intent()));
    }

    @After
    public void tearDown() {
        // Lifecycle order is kept: pause before stop before destroy.
        mController.pause().stop().destroy();
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        // Registers the info under id, the number Camera.open and getLastOpenedCameraId use.
        ShadowCamera.addCameraInfo(id, info);
    }

    static Camera openCamera() {
        // Reads the holder's private field each call, so after a camera switch it returns the
        // newly opened camera.
        return ReflectionHelpers.getField(CameraHolder.instance(), "mCamera");
    }

    // The window's surface arrives and a frame is drawn, as GLSurfaceView's thread would do it.
    public static void surfaceReady(CameraActivity activity) {
        GLSurfaceView view = (GLSurfaceView) activity.findViewById(R.id.gl_surface_preview);
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            // Only the preview controller is told of the surface; other callbacks on the holder
            // are skipped.
            if (callback instanceof PreviewController) {
                callback.surfaceCreated(view.getHolder());
            }
        }
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
        // The renderer is called directly with a null GL object, in the order a GL thread uses:
        // created, then changed to the view's size.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
        // Runs what surface setup posted to the main thread before the first frame is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        renderer.onDrawFrame(null);
    }

    private CameraActivity start(Class<? extends CameraActivity> type, Intent intent) {
        // setup takes the activity through create, start and resume, and makes it visible.
        mController = Robolectric.buildActivity(type, intent).setup();
        surfaceReady(mController.get());
        return mController.get();
    }

    // The picture goes through the GL thread and a save task: the main looper runs meanwhile.
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds: 10 ms of real sleep lets background threads move on, and 10 ms of
        // looper time runs due main-thread tasks, so at most about 5 s each way.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Asserted again so a timeout fails here instead of letting the test go on.
        assertTrue(done.getAsBoolean());
    }

    // A finger's tap at the view's centre on screen, dispatched to the activity's window.
    public static void tapOnScreen(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Centre in screen coordinates: a view at (100, 200) of 80x40 gives (140, 220).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up share one time, so it is a tap and not a long press; sending through the
        // activity lets window-level handlers see it.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // The click that a view posts on the up event runs here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BitmapFactory.Options savedBounds(Uri uri) {
        Cursor c = mApp.getContentResolver().query(uri,
                new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
        // The URI is expected to match one row; its DATA column holds the saved file's path.
        c.moveToFirst();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only width and height are decoded; no pixels are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(c.getString(0), options);
        c.close();
        return options;
    }

    @Test
    public void previewStartsOnCamera0OnceTheSurfaceIsReadyAndSwitchingReopensOnCamera1() {
        // Built without surfaceReady, to see the camera open but not preview before a surface
        // exists.
        mController = Robolectric.buildActivity(CameraActivity.class).setup();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertFalse(shadowOf(openCamera()).isPreviewing());

        surfaceReady(mController.get());
        Camera back = openCamera();
        assertTrue(shadowOf(back).isPreviewing());
        // Display orientation follows the back camera's 90 degrees.
        assertEquals(90, shadowOf(back).getDisplayOrientation());

        // The test expects this click to switch to camera 1.
        mController.get().findViewById(com.facebook.adx.R.id.top).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The back camera is released by the switch.
        assertTrue(shadowOf(back).isReleased());
        assertTrue(shadowOf(openCamera()).isPreviewing());
    }

    @Test
    public void theSettingsButtonStopsThePreviewAndOpensTheSettings() {
        CameraActivity activity = start(CameraActivity.class, new Intent());
        // The test expects this click to stop the preview and start the settings screen.
        activity.findViewById(R.id.textSpacerNoButtons).performClick();
        assertFalse(shadowOf(openCamera()).isPreviewing());

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppSettings.class.getName(), intent.getComponent().getClassName());
        // The settings activity is built from the very intent the camera screen started.
        AppSettings settings = Robolectric.buildActivity(AppSettings.class, intent).setup().get();
        // Lets the fragment transaction commit before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.getFragmentManager().findFragmentByTag("PrefFragmentTag").isVisible());
    }

    @Test
    public void shutterSavesThePictureToTheGalleryAndShowsItsThumbnail() throws Exception {
        final CameraActivity activity = start(CameraActivity.class, new Intent());
        activity.findViewById(R.id.shutter_button).performClick();
        // The capture's URI is stored only after the save task ends, so it marks the end of the
        // whole shot.
        await(() -> AppSettings.readLastCaptureUri(activity) != null);

        // Exactly one picture from the camera, not a preview grab.
        assertEquals(1, ShadowDeviceCamera.sPictures);
        assertTrue(activity.findViewById(R.id.preview_thumb).isShown());
        // Turned upright as the preview shows it: the back camera sits at 90 degrees.
        BitmapFactory.Options saved = savedBounds(AppSettings.readLastCaptureUri(activity));
        // 64x48 turned by 90 degrees gives 48 wide and 64 high.
        assertEquals(48, saved.outWidth);
        assertEquals(64, saved.outHeight);
        // The shutter is enabled again once the save is done.
        assertTrue(activity.findViewById(R.id.shutter_button).isEnabled());
    }

    @Test
    public void aGridTakenAtOnceIsShotFromThePreviewAndSavedAsOnePicture() throws Exception {
        // One multi-capture choice taken all at once: the test expects the camera never to shoot
        // and the picture to match the preview view's size.
        AppSettings.writeMultiCapture(mApp, 1);
        AppSettings.writeMultiCaptureAtOnce(mApp, true);
        final CameraActivity activity = start(CameraActivity.class, new Intent());
        activity.findViewById(R.id.shutter_button).performClick();
        await(() -> AppSettings.readLastCaptureUri(activity) != null);

        // 0 shows the picture came from the preview, not from takePicture.
        assertEquals(0, ShadowDeviceCamera.sPictures);
        View preview = activity.findViewById(R.id.gl_surface_preview);
        BitmapFactory.Options saved = savedBounds(AppSettings.readLastCaptureUri(activity));
        assertEquals(preview.getWidth(), saved.outWidth);
        assertEquals(preview.getHeight(), saved.outHeight);
    }

    @Test
    public void timerCountsDownBeforeTheShotAndFlashAndExposureReachTheCamera() throws Exception {
        final CameraActivity activity = start(CameraActivity.class, new Intent());
        // The test expects this click to set a timer, since the shutter then starts a countdown
        // instead of shooting.
        activity.findViewById(com.facebook.test.R.id.top_to_bottom).performClick();
        activity.findViewById(R.id.shutter_button).performClick();
        assertTrue(((CountDownView) activity.findViewById(R.id.count_down_to_capture))
                .isCountingDown());
        assertEquals(0, ShadowDeviceCamera.sPictures);
        // Three seconds of looper time, one at a time, let each tick run; the picture is taken
        // only after the third.
        for (int second = 0; second < 3; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(1, ShadowDeviceCamera.sPictures);
        await(() -> AppSettings.readLastCaptureUri(activity) != null);

        activity.findViewById(R.id.toggle_flash).performClick();
        // Torch is the one mode besides off that the shadow camera offers.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, openCamera().getParameters().getFlashMode());
        activity.findViewById(R.id.toggle_exposure).performClick();
        // The bar runs from the camera's minimum, -6.
        ((SeekBar) activity.findViewById(R.id.seekbar_exposure)).setProgress(9);
        // Progress 9 from the minimum -6 gives -6 + 9 = 3.
        assertEquals(3, openCamera().getParameters().getExposureCompensation());
    }

    @Test
    public void theExposureBarFollowsTheRangeOfEachCamera() {
        // The front camera's range is twice the back one's (-6 to 6).
        Camera front = Camera.open(1);
        // Written into camera 1's parameters and released before the activity starts, so the
        // activity is expected to read -12 to 12 when it switches to that camera.
        front.getParameters().set("min-exposure-compensation", -12);
        front.getParameters().set("max-exposure-compensation", 12);
        front.release();
        CameraActivity activity = start(CameraActivity.class, new Intent());
        // Shows the exposure bar while the back camera is open; the next tap switches to the front
        // one.
        tapOnScreen(activity, activity.findViewById(R.id.toggle_exposure));
        View switchCamera = activity.findViewById(com.facebook.adx.R.id.top);
        tapOnScreen(activity, switchCamera);
        // A tap at the bar's right end.
        SeekBar bar = (SeekBar) activity.findViewById(R.id.seekbar_exposure);
        int[] at = new int[2];
        bar.getLocationOnScreen(at);
        // One pixel inside the right edge, so the tap lands on the bar's maximum.
        float x = at[0] + bar.getWidth() - 1;
        float y = at[1] + bar.getHeight() / 2f;
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, a tap and not a drag.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // The front camera's maximum, 12, not the back camera's 6.
        assertEquals(12, openCamera().getParameters().getExposureCompensation());
        // At the maximum the label reads 100%.
        assertEquals("100%", ((TextView) activity.findViewById(R.id.exposure_value)).getText().toString());

        // Back and front again: the front camera gets its own maximum back.
        tapOnScreen(activity, switchCamera);
        // Two switches go to the back camera and return to the front.
        tapOnScreen(activity, switchCamera);
        assertEquals(12, openCamera().getParameters().getExposureCompensation());
    }

    @Test
    public void tappingThePreviewFocusesTheCameraThere() {
        CameraActivity activity = start(CameraActivity.class, new Intent());
        Camera.Parameters params = openCamera().getParameters();
        // One focus area and auto focus are offered, so a tap has an area and a mode to set.
        shadowOf(params).setMaxNumFocusAreas(1);
        shadowOf(params).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO);
        // Written back so the opened camera holds the new limits before the tap.
        openCamera().setParameters(params);
        View overlay = activity.findViewById(R.id.render_overlay);
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Up 50 ms after down at (10, 10) on the overlay: a tap near the preview's top left.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));

        params = openCamera().getParameters();
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, params.getFocusMode());
        // One area, for the one tap.
        assertEquals(1, params.getFocusAreas().size());
    }

    // Two fingers at (x, ax) and (x, bx) on the preview's middle line.
    private static MotionEvent fingers(int action, float ax, float bx, float y) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0 and 1 match the indexes in the array.
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = i == 0 ? ax : bx;
            at[i].y = y;
        }
        // Two pointers, pressure and size 1, from a touchscreen source.
        return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0,
                android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void spreadingTwoFingersOnThePreviewZoomsTheCamera() {
        CameraActivity activity = start(CameraActivity.class, new Intent());
        View overlay = activity.findViewById(R.id.render_overlay);
        float mid = overlay.getWidth() / 2f;
        float y = overlay.getHeight() / 2f;
        // The first finger goes down alone, 10 pixels left of centre.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, mid - 10, y, 0));
        // The pointer index sits in the action's upper bits: ACTION_POINTER_DOWN is 5, and 1
        // shifted by 8 is 0x100, so the action is 0x105, a second finger down at index 1.
        overlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), mid - 10, mid + 10, y));
        // Each move adds 20 pixels on each side: the gap grows from 40 to twice the overlay's
        // width, past its edges.
        for (float spread = 20; spread <= 2 * mid; spread += 20) {
            overlay.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, mid - spread, mid + spread, y));
        }
        // Any zoom step above 0 counts.
        assertTrue(openCamera().getParameters().getZoom() > 0);
    }

    @Test
    public void captureIntentWritesThePhotoToItsOutputAndReturnsIt() throws Exception {
        // A file in the app's cache for the capture to write into.
        File output = new File(mApp.getCacheDir(), "capture.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        final CameraActivity activity = start(ImageCaptureActivity.class, intent);
        activity.findViewById(R.id.shutter_button).performClick();
        // The activity finishes once the photo is written and the result is set.
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The width is the turned picture's 48, not the sensor's 64.
        assertEquals(48, BitmapFactory.decodeFile(output.getPath()).getWidth());
    }

    // The exit ads load on the mixer's thread and the networks answer on the main looper; then back.
    @Test
    public void backWithNoAdDeliveredShowsThePromo() {
        CameraActivity activity = start(CameraActivity.class, new Intent());
        // Ten rounds let ad loads on the mixer's thread and answers on the main looper pass back
        // and forth.
        for (int i = 0; i < 10; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // Only the mixer's looper while its thread is alive; other loopers are left alone.
                if (looper.getThread().getName().equals("AdBalanceMixer") && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Back does not finish the activity at first; it shows a dialog.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // The promo's text is found in the dialog's whole view tree.
        assertTrue(shadowOf(dialog.getWindow().getDecorView()).innerText().contains("Go to the page"));
        // The right button is expected to close the screen.
        dialog.findViewById(R.id.dialog_button_right).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backCancelsACaptureIntent() {
        CameraActivity activity = start(ImageCaptureActivity.class,
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        // With a capture intent, back finishes at once and cancels.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
