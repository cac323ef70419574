/*
 * Robolectric tests of the camera screen's menus, reusing CameraActivityTest's device setup,
 * shadow camera, await and tapOnScreen. Each test starts CameraActivity with start, opens a menu
 * by clicking its control, picks an ImageMenuView item, then checks private fields of the current
 * PhotoModule's UI and its controllers through reflection, or the media store and the saved file.
 * ui and preview look up the current module on each call, so they follow a restarted activity.
 * tearDown destroys whichever controller start set last.
 */
package com.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.android.camera.CameraActivityTest.await;
import static com.android.camera.CameraActivityTest.tapOnScreen;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.jcam.AppSettings;
import com.android.jcam.submenu.FilterController;
import com.android.jcam.submenu.PreviewController;
import com.android.jcam.submenu.ScreenLayoutController;
import com.android.jcam.submenu.TimeStampManager;
import com.android.jcam.ui.ImageMenuView;
import com.bratevik.sticker.beauty.HashTagListActivity;
import com.bratevik.sticker.beauty.R;
import com.bratevik.sticker.beauty.submenu.MaskMenu;
import com.renlarex.jdk.datastruct.J_FaceDetectorInfo;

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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The camera screen's menus, used as a user does: filters, masks and hashtags, grids, time stamps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraActivityTest.ShadowDeviceCamera.class)
public class CameraMenusTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Replaced by every call to start; tearDown destroys only the latest.
     */
    private ActivityController<CameraActivity> mController;

    @Before
    public void setUp() {
        // Only the back camera exists here; no front camera is added.
        CameraActivityTest.prepareDevice(mApp);
    }

    @After
    public void tearDown() {
        mController.pause().stop().destroy();
    }

    // The screen starts and its GL surface arrives, as GLSurfaceView's thread would bring it.
    private CameraActivity start() {
        mController = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivityTest.surfaceReady(mController.get());
        return mController.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PhotoUI ui() {
        // The activity's mCurrentModule is read as a PhotoModule and its mUI as a PhotoUI.
        PhotoModule module = ReflectionHelpers.getField(mController.get(), "mCurrentModule");
        return ReflectionHelpers.getField(module, "mUI");
    }

    private PreviewController preview() {
        return ReflectionHelpers.getField(ui(), "mPreviewController");
    }

    private static void touch(View view, boolean longPress) {
        long now = SystemClock.uptimeMillis();
        // At (5, 5) in the view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        if (longPress) {
            // A second of looper time between down and up passes the long-press timeout.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The up carries the time after any long wait, so the gesture's length matches it.
        view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    private static MotionEvent at(float x) {
        // Time 0 and y 100: only x differs between events built here.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 100, 0);
    }

    private static ImageMenuView item(ViewGroup container, int index) {
        // Items sit in the container's first child, a row; index counts within that row, and the
        // cast fails if the child is not an ImageMenuView.
        return (ImageMenuView) ((ViewGroup) container.getChildAt(0)).getChildAt(index);
    }

    @Test
    public void aPickedFilterReachesThePreviewWithItsNameStrengthAndFavouritePlace() {
        CameraActivity activity = start();
        // The test expects this click to open the filter menu.
        activity.findViewById(com.facebook.test.R.id.spinner1).performClick();
        ViewGroup filters = (ViewGroup) activity.findViewById(R.id.filter_container);
        // The fourth item, index 3.
        ImageMenuView picked = item(filters, 3);
        touch(picked, false);
        int id = picked.getItem().mId;
        assertEquals(id, (int) ReflectionHelpers.getField(preview(), "mCurrentFilter"));
        assertEquals(picked.getItem().getName(activity),
                ((TextView) activity.findViewById(R.id.filter_name)).getText().toString());

        ((SeekBar) activity.findViewById(com.android.camera2.R.id.seekbar_filter)).setProgress(40);
        // Progress 40 is expected to reach the preview as 0.4, within 0.001.
        assertEquals(0.4f, (float) ReflectionHelpers.getField(preview(), "mCurrentValue"), 0.001f);

        // A leftward fling on the preview moves to the next filter.
        ui().onFling(at(300), at(100), -1000, 0);
        // From index 3 the fling is expected to pick index 4.
        assertEquals(item(filters, 4).getItem().mId,
                (int) ReflectionHelpers.getField(preview(), "mCurrentFilter"));

        // A long press makes it a favourite, listed first when the screen opens again.
        int favourite = item(filters, 5).getItem().mId;
        // The long press marks index 5's filter as favourite.
        touch(item(filters, 5), true);
        // The first screen is destroyed here; start then replaces mController, so tearDown
        // destroys the second.
        mController.pause().stop().destroy();
        activity = start();
        activity.findViewById(com.facebook.test.R.id.spinner1).performClick();
        filters = (ViewGroup) activity.findViewById(R.id.filter_container);
        assertEquals(favourite, item(filters, 0).getItem().mId);
    }

    private Object overlayMask() {
        Object renderer = ReflectionHelpers.getField(preview(), "mFilterRenderer");
        // Null while no mask is picked, as the end of the mask test expects.
        return ReflectionHelpers.getField(renderer, "mOverlayMaskFilter");
    }

    @Test
    public void aPickedMaskIsOverlaidAndPreviewFramesGoToFaceDetectionUntilNoneIsPicked() {
        CameraActivity activity = start();
        // The test expects this click to open the mask menu.
        activity.findViewById(androidx.activity.R.id.tag_accessibility_heading).performClick();
        // The third mask item, index 2.
        touch(item((ViewGroup) activity.findViewById(R.id.mask_container), 2), false);
        assertNotNull(overlayMask());

        Camera camera = CameraActivityTest.openCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A frame in the preview's size with 1.5 bytes per pixel, a full plane plus half for
        // colour: 640x480 gives 460800 bytes.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        Object processor = ReflectionHelpers.getField(ui(), "mPreviewCallbackProcessor");
        Object detector = ReflectionHelpers.getField(processor, "mFaceDetector");
        // The detector records the size of the last frame it was given.
        J_FaceDetectorInfo found = ReflectionHelpers.getField(detector, "mFDInfo");
        assertEquals(size.width, found.previewWidth);

        // The test expects this tap to clear the mask.
        tapOnScreen(activity, activity.findViewById(androidx.activity.R.id.tag_accessibility_pane_title));
        assertNull(overlayMask());
        // The face detector is gone too, so frames no longer reach it.
        assertNull(ReflectionHelpers.getField(processor, "mFaceDetector"));
    }

    @Test
    public void theAddButtonOpensTheHashtagListAndATagAddedThereShowsInTheHashtagTab() {
        CameraActivity activity = start();
        activity.findViewById(androidx.activity.R.id.tag_accessibility_heading).performClick();
        // Within the mask menu, the hashtag tab.
        tapOnScreen(activity, activity.findViewById(com.android.camera2.R.id.tab_hashtag));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hashtag_container).getVisibility());
        // The test expects this tap to start the hashtag list.
        tapOnScreen(activity, activity.findViewById(R.id.search_button));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(HashTagListActivity.class.getName(), editor.getComponent().getClassName());

        // The camera screen is paused while the list is in front, as when one activity covers
        // another.
        mController.pause();
        HashTagListActivity list = Robolectric.buildActivity(HashTagListActivity.class, editor)
                .setup().get();
        ((EditText) list.findViewById(R.id.hashtag_text)).setText("#summer");
        list.findViewById(R.id.btn_hashtag_add).performClick();
        // On resume the camera screen is expected to show the tag added while it was paused.
        mController.resume();

        ViewGroup tags = (ViewGroup) activity.findViewById(R.id.hashtag_container);
        ViewGroup row = (ViewGroup) tags.getChildAt(0);
        MaskMenu.HashTagItem last = (MaskMenu.HashTagItem)
                ((ImageMenuView) row.getChildAt(row.getChildCount() - 1)).getItem();
        assertEquals("#summer", last.getText(activity));
    }

    @Test
    public void aTwoByTwoGridTakesFourShotsIntoOnePictureAndMultiFilterCellsChangeByFling()
            throws Exception {
        final CameraActivity activity = start();
        // The test expects this click to open the grid menu.
        activity.findViewById(androidx.activity.R.id.tag_screen_reader_focusable).performClick();
        // 4:3, two by two
        touch(item((ViewGroup) activity.findViewById(R.id.multicapture_container), 5), false);
        // Each press shoots one cell from the preview; the fourth completes the picture.
        for (int shot = 0; shot < 4; shot++) {
            // Nothing is saved before the fourth cell.
            assertNull(AppSettings.readLastCaptureUri(activity));
            activity.findViewById(R.id.shutter_button).performClick();
            // The shutter is disabled while a cell is being taken and comes back once it is done.
            await(() -> activity.findViewById(R.id.shutter_button).isEnabled());
        }
        await(() -> AppSettings.readLastCaptureUri(activity) != null);
        Cursor c = mApp.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null);
        // Four shots give one row in the media store.
        assertEquals(1, c.getCount());
        c.close();

        // The review closes; multi-filter, two by two: a fling in the top left cell gives it the
        // next filter.
        tapOnScreen(activity, activity.findViewById(com.facebook.test.R.id.select_dialog_listview));
        tapOnScreen(activity, activity.findViewById(R.id.tab_multifilter));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.multifilter_container).getVisibility());
        // The seventh multi-filter item, index 6, is the two by two layout.
        ImageMenuView cells = item((ViewGroup) activity.findViewById(R.id.multifilter_container), 6);
        touch(cells, false);
        ScreenLayoutController layout = ReflectionHelpers.getField(ui(), "mScreenLayoutController");
        // Index 0 is the top left cell's filter before the fling.
        int before = ((int[]) ReflectionHelpers.getField(layout, "mDivisionFilterIds"))[0];
        // Both events start at x 10, y 10 inside the top left cell; velocity -1000 on x.
        ui().onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0),
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 10, 0), -1000, 0);
        FilterController filters = ReflectionHelpers.getField(ui(), "mFilterController");
        // Expected: the filter after the old one in the filter controller's order, as stored for
        // that layout's first cell.
        assertEquals(filters.getItem(filters.getItemIndexById(before) + 1).mId,
                AppSettings.readMultiFilterDivision(activity, cells.getItem().mId, new int[0])[0]);
    }

    @Test
    public void aChosenTimeStampIsDrawnIntoTheSavedPicture() throws Exception {
        // Adds the default stamps so the list has items to pick.
        TimeStampManager.addDefaultTimeStamps(mApp);
        final CameraActivity activity = start();
        // The test expects this click to open the stamp list; idle lets it fill.
        activity.findViewById(com.android.camera2.R.id.topPanel).performClick();
        idle();
        GridView stamps = (GridView) activity.findViewById(R.id.time_selection_list);
        // Picks the second stamp, position 1.
        stamps.performItemClick(null, 1, 1);
        activity.findViewById(R.id.shutter_button).performClick();
        await(() -> AppSettings.readLastCaptureUri(activity) != null);

        // The camera's picture is black: the stamp's pixels are what is not.
        Cursor c = mApp.getContentResolver().query(AppSettings.readLastCaptureUri(activity),
                new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
        c.moveToFirst();
        Bitmap saved = BitmapFactory.decodeFile(c.getString(0));
        c.close();
        // Counts pixels with luminance over 0.3; a black frame has 0, so any lit pixel is the
        // stamp's.
        int lit = 0;
        for (int y = 0; y < saved.getHeight(); y++) {
            for (int x = 0; x < saved.getWidth(); x++) {
                lit += Color.luminance(saved.getPixel(x, y)) > 0.3f ? 1 : 0;
            }
        }
        assertTrue(lit > 0);
    }
}
