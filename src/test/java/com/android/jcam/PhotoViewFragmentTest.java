/*
 * Drives CameraActivity through Robolectric: each test calls capture, which builds the activity,
 * presses the shutter and waits until the review fragment is attached and shows a bitmap. The test
 * then works the review's controls and checks the bitmap on screen, the saved MediaStore row or
 * the intents started. The helpers review, view and shown all reach through the fragment found by
 * its tag, so they work only after capture. Pixel checks compare the logo resource's colour with
 * the centre of the rectangle LogoController.getLogoRect gives for the picture's size.
 */
package com.android.jcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.android.camera.CameraActivityTest.await;
import static com.android.camera.CameraActivityTest.tapOnScreen;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.camera.CameraActivity;
import com.android.camera.CameraActivityTest;
import com.android.gallery3d.filtershow.FilterShowActivity;
import com.android.jcam.submenu.LogoController;
import com.android.jcam.ui.SubMenuContainer;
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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The photo review as CameraActivity shows it after a capture (show-after-capture on, auto-save
 * off, so the picture waits for the review's save).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoViewFragmentTest.ShadowLargeCamera.class)
public class PhotoViewFragmentTest {

    // The camera of CameraActivityTest with pictures large enough to show a logo (480x640 upright).
    @Implements(Camera.class)
    public static class ShadowLargeCamera extends CameraActivityTest.ShadowDeviceCamera {
        /**
         * Replaces Camera.takePicture: only the jpeg callback is called, at once, and the shutter
         * and raw callbacks are ignored.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A 640 wide, 480 tall bitmap has all pixels zero (transparent), and JPEG keeps no
            // alpha, so every shot decodes as black; the grid test relies on that black.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Set only in capture, and tearDown uses it, so a test that never called capture would fail in
     * tearDown; every test here calls it.
     */
    private ActivityController<CameraActivity> mController;
    private CameraActivity mActivity;

    @Before
    public void setUp() {
        CameraActivityTest.prepareDevice(mApp);
        AppSettings.setBoolean(mApp, AppSettings.key_settings_auto_save, false);
    }

    @After
    public void tearDown() {
        mController.pause().stop().destroy();
    }

    // Starts the camera, its surface ready as GLSurfaceView's thread would make it, and shoots.
    private PhotoViewFragment capture() throws InterruptedException {
        // setup() takes the activity through create, start and resume.
        mController = Robolectric.buildActivity(CameraActivity.class).setup();
        mActivity = mController.get();
        CameraActivityTest.surfaceReady(mActivity);

        mActivity.findViewById(R.id.shutter_button).performClick();
        // The && stops before shown() while the fragment is absent, because shown() dereferences
        // review().
        await(() -> review() != null && shown() != null);
        return review();
    }

    private PhotoViewFragment review() {
        return (PhotoViewFragment) mActivity.getSupportFragmentManager()
                .findFragmentByTag(PhotoViewFragment.TAG);
    }

    private Bitmap shown() {
        // A null drawable casts without error and yields null, so await keeps polling until a
        // bitmap is set.
        BitmapDrawable d = (BitmapDrawable) ((ImageView) view(R.id.photoView)).getDrawable();
        return d == null ? null : d.getBitmap();
    }

    private View view(int id) {
        return review().getView().findViewById(id);
    }

    /**
     * Sends a real down and up at (1, 1) in the view's own coordinates, 10 ms apart, so touch
     * listeners run as well as click handling; the idle then runs whatever the touch posted.
     */
    private static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Screen coordinates, so views in different parents (logo and banner) can be tested for
     * overlap.
     */
    private static Rect onScreen(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /**
     * The reference colour: the decoded logo resource's pixel at (48, 48), compared against the
     * logo's place in a picture.
     */
    private static int logoColor() {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
                R.drawable.macaron_logo_1).getPixel(48, 48);
    }

    // The middle of the logo's place in the bottom right corner.
    private static int logoPixel(Bitmap bitmap) {
        // 96 by 96 is the logo size passed to getLogoRect; the centre of the returned rectangle is
        // sampled.
        Rect logo = LogoController.getLogoRect(bitmap.getWidth(), bitmap.getHeight(), 96, 96);
        return bitmap.getPixel(logo.centerX(), logo.centerY());
    }

    /**
     * Red, green and blue must each differ by less than 40, and alpha is ignored, so small colour
     * shifts pass. Example: expected 0x8040C0 against actual 0x9A3FA0 gives differences 26, 1 and
     * 32, which passes.
     */
    private static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual) + " is not near " + Integer.toHexString(expected),
                Math.abs(Color.red(expected) - Color.red(actual)) < 40
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    @Test
    public void reviewShowsThePictureDrawsTheLogoChosenSavesAndDeletes() throws Exception {
        capture();
        // The gallery banner loads: with no ad delivered it shows its default image.
        final ViewGroup banner = (ViewGroup) review().getChildFragmentManager()
                .findFragmentById(R.id.photo_view_banner).getView();
        // Waits until the banner has added a child view, so its bounds are laid out before the
        // overlap check.
        await(() -> banner.getChildCount() > 0);
        // Shown at the screen's size, upright.
        assertEquals(640f / 480f, (float) shown().getHeight() / shown().getWidth(), 0.01f);
        assertNotNull(((ImageView) view(com.facebook.test.R.id.showHome)).getDrawable());

        // The logo shows clear of the banner, and a touch there opens the logo menu.
        Rect logo = onScreen(view(R.id.photo_logo));
        // Fails when the logo has no area or when its screen rectangle touches the banner's.
        assertFalse(logo.isEmpty() || Rect.intersects(logo, onScreen(banner)));
        tapOnScreen(mActivity, view(R.id.photo_logo));
        assertEquals(View.VISIBLE, view(R.id.submenu_logo).getVisibility());
        ViewGroup logos = ((SubMenuContainer) view(R.id.logo_container)).getContainerView();
        // await compares references, so the wait below ends only when the review sets a new bitmap
        // object.
        final Bitmap before = shown();
        // Child 1 of the menu's container is the second logo, and index 1 is expected stored
        // below.
        tap(logos.getChildAt(1));
        await(() -> shown() != before);
        assertEquals(1, AppSettings.readLogoIndex(mApp));
        // The chosen logo is drawn into the shown bitmap itself, not laid over it.
        assertNear(logoColor(), logoPixel(shown()));

        // With auto-save off, this first click stores the picture; readLastCaptureUri turns
        // non-null once it is written.
        view(com.facebook.test.R.id.showHome).performClick();
        await(() -> AppSettings.readLastCaptureUri(mApp) != null);
        Uri saved = AppSettings.readLastCaptureUri(mApp);
        // The DATA column gives the file path, so the stored file itself is decoded.
        Cursor c = mApp.getContentResolver().query(saved,
                new String[] { android.provider.MediaStore.Images.ImageColumns.DATA }, null, null, null);
        c.moveToFirst();
        Bitmap file = BitmapFactory.decodeFile(c.getString(0));
        c.close();
        // 480 wide: the 640x480 shot is stored upright, as shown.
        assertEquals(480, file.getWidth());
        assertNear(logoColor(), logoPixel(file));

        // The same control clicked once the picture is saved deletes it, shows the "deleted" toast
        // and closes the review.
        view(com.facebook.test.R.id.showHome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mApp.getString(com.android.camera2.R.string.deleted), ShadowToast.getTextOfLatestToast());
        c = mApp.getContentResolver().query(saved, null, null, null, null);
        // A query on a deleted row may return null or an empty cursor; both count as gone.
        assertTrue(c == null || c.getCount() == 0);
        assertNull(review());
    }

    @Test
    public void withAutoSaveTheSavedPictureIsReviewedAndTheGalleryButtonReviewsItAgain()
            throws Exception {
        // Set before capture so the activity starts with auto-save on.
        AppSettings.setBoolean(mApp, AppSettings.key_settings_auto_save, true);
        capture();
        // The picture is already stored once the review shows it.
        assertNotNull(AppSettings.readLastCaptureUri(mApp));
        // Saved already: closing asks nothing.
        view(com.facebook.test.R.id.select_dialog_listview).performClick();
        // Runs the posted fragment removal before checking the review is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(review());

        // A control on the activity, not the review, reopens the review of the stored picture.
        mActivity.findViewById(com.facebook.test.R.id.src_in).performClick();
        await(() -> review() != null && shown() != null);
    }

    @Test
    public void aGridPictureGetsFrameLinesBetweenItsCells() throws Exception {
        // Two columns, one row, shot at once from the preview.
        AppSettings.writeMultiCapture(mApp, 1);
        // With this on, both cells come from the same preview shot, so capture's wait still ends.
        AppSettings.writeMultiCaptureAtOnce(mApp, true);
        capture();
        final Bitmap before = shown();
        // Clicking this control redraws the shown bitmap with lines between the cells.
        view(androidx.media.R.id.tag_transition_group).performClick();
        await(() -> shown() != before);

        Bitmap framed = shown();
        int w = framed.getWidth();
        int h = framed.getHeight();
        // Halfway across and a quarter down lies on the white line between the two columns.
        assertEquals(Color.WHITE, framed.getPixel(w / 2, h / 4));
        // A quarter across and halfway down lies inside a cell, which keeps the black of the
        // camera's picture.
        assertEquals(Color.BLACK, framed.getPixel(w / 4, h / 2));
    }

    @Test
    public void shareHandsAnAppAContentUriOfAJpeg() throws Exception {
        ComponentName app = new ComponentName("org.example.share", "org.example.share.Post");
        // Registers an activity that accepts ACTION_SEND of image/jpeg, so the share has a target
        // to choose.
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/jpeg");
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(app, filter);
        capture();

        tap(view(com.facebook.test.R.id.textSpacerNoTitle));
        // The share goes through a chooser, whose EXTRA_INTENT holds the real ACTION_SEND intent.
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header through the content resolver, enough to learn the MIME type
        // without decoding pixels.
        options.inJustDecodeBounds = true;
        InputStream in = mApp.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        assertEquals("image/jpeg", options.outMimeType);
    }

    @Test
    public void editOpensTheEditorOnThePicture() throws Exception {
        capture();
        view(com.facebook.test.R.id.spinner1).performClick();
        Intent edit = shadowOf(mActivity).getNextStartedActivity();
        // The editor is started by explicit class name with ACTION_EDIT.
        assertEquals(FilterShowActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(130, edit.getIntExtra("edit_filter_default_id", 0));
        // The editor's data URI opens to the upright picture, 480 wide.
        assertEquals(480, BitmapFactory.decodeStream(
                mApp.getContentResolver().openInputStream(edit.getData())).getWidth());
    }
}
