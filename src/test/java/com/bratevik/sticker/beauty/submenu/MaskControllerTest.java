/*
 * Drives MaskController in a Robolectric activity, using FilterControllerTest's screen, list and
 * press helpers and a renderer that records what it receives. One test picks a mask and checks
 * that it reaches the renderer, that preview callbacks restart and that each frame then sends face
 * info; it then picks "none" and checks that all of this stops. Another checks that the hashtag
 * tab lists the stored tags and that its add button starts HashTagListActivity. The last checks
 * that choosing the only new hashtag clears the stored set of new hashtags.
 */
package com.bratevik.sticker.beauty.submenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bratevik.sticker.beauty.CameraPreferences;
import com.bratevik.sticker.beauty.HashTagListActivity;
import com.bratevik.sticker.beauty.R;
import com.drarerix.jimage.gl.GLFilterRenderer;
import com.renlarex.jdk.datastruct.J_FaceDetectorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import it.sephiroth.android.library.widget.HListView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaskControllerTest {

    /** Records what the controller hands the renderer, which still does the work. */
    static class Renderer extends GLFilterRenderer {
        final List<String> mCalls = new ArrayList<>();

        Renderer(Context context) {
            super(context);
        }

        @Override
        public synchronized void changeMask(Bitmap bitmap, int row, int col, int count, float left, float right, float eye) {
            // Logs the animation sheet's rows by columns, for example "mask 3x3".
            mCalls.add("mask " + row + "x" + col);
            super.changeMask(bitmap, row, col, count, left, right, eye);
        }

        @Override
        public synchronized void clearMask() {
            mCalls.add("clear");
            super.clearMask();
        }

        @Override
        public void setFaceInfo(J_FaceDetectorInfo info) {
            // Logs how many faces were detected; a frame of zeros gives "faces 0".
            mCalls.add("faces " + info.numDetectedFaces);
            super.setFaceInfo(info);
        }
    }

    @Test
    public void aChosenMaskRunsFaceDetectionAndNoneStopsIt() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout parent = FilterControllerTest.screen(activity, false);
        ImageView maskButton = new ImageView(activity);
        MaskController controller = new MaskController(activity, parent, FilterControllerTest.PANEL_ID, maskButton, null);
        Renderer renderer = new Renderer(activity);
        controller.setFilterRenderer(renderer);
        // Collects, in order, each start flag the controller passes to startPreviewCallback.
        final List<Boolean> callbacks = new ArrayList<>();
        controller.setOnMaskControllerListener(new MaskController.OnMaskControllerListener() {
            @Override
            public void startPreviewCallback(boolean start) {
                callbacks.add(start);
            }
        });
        // The 640 by 480 preview size set here also sets the size of the frame buffer used below.
        controller.setPreviewInfo(640, 480, 90, true);
        controller.initialize();
        // The mask button opens the submenu; idling the main looper runs the posted work, after
        // which the mask tab is selected.
        maskButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(parent.findViewById(R.id.tab_mask).isSelected());

        HListView list = FilterControllerTest.list(parent);
        // Pressing the first tile picks the first mask item, whose id must then be stored as the
        // chosen mask.
        FilterControllerTest.press(list, 0, 0);
        MaskMenu.MaskItem crown = (MaskMenu.MaskItem) MaskMenu.getMaskItems(activity)[0];
        assertEquals(crown.mId, CameraPreferences.readMaskId(activity));
        // The chosen mask reaches the renderer as a 3 by 3 sheet, and no face info is sent until a
        // frame arrives.
        assertEquals("[mask 3x3]", renderer.mCalls.toString());
        // Choosing a mask first stops the preview callback and then starts it again.
        assertEquals("[false, true]", callbacks.toString());
        // A preview frame holds one and a half bytes per pixel: 640*480*3/2 = 460800 bytes, the
        // size of a 4:2:0 frame.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // With a mask active, each frame goes to face detection and then to the renderer; an
        // all-zero frame finds no face.
        controller.onPreviewFrame(frame, 0);
        assertEquals("[mask 3x3, faces 0]", renderer.mCalls.toString());

        // Both logs are cleared so that the checks below see only what "none" causes.
        renderer.mCalls.clear();
        callbacks.clear();
        parent.findViewById(R.id.btn_mask_none).performClick();
        // After "none", a frame must reach neither face detection nor the renderer, so the only
        // logged call is the clear.
        controller.onPreviewFrame(frame, 0);
        assertEquals("[clear]", renderer.mCalls.toString());
        assertEquals("[false]", callbacks.toString());
        // The stored mask id falls back to 0 and the first tile is unchecked.
        assertEquals(0, CameraPreferences.readMaskId(activity));
        assertTrue(!list.isItemChecked(0));
    }

    @Test
    public void theHashtagTabListsTheHashtagsAndItsAddButtonOpensTheEditor() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ArrayList<HashTagManager.HashTag> tags = HashTagManager.getDefaultList(activity, false);
        // The list is stored before the controller is built, so the hashtag tab can read it.
        CameraPreferences.writeHashTagList(activity, tags);
        FrameLayout parent = FilterControllerTest.screen(activity, false);
        MaskController controller = new MaskController(activity, parent, FilterControllerTest.PANEL_ID, new ImageView(activity), null);
        controller.initialize();
        controller.showSubMenu(true);
        shadowOf(Looper.getMainLooper()).idle();
        View add = parent.findViewById(R.id.btn_add_hashtag);
        // While the mask tab shows, the add button stays hidden.
        assertEquals(View.GONE, add.getVisibility());

        parent.findViewById(R.id.tab_hashtag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(parent.findViewById(R.id.tab_hashtag).isSelected());
        // The list gets one child per stored tag, and the add button appears.
        assertEquals(tags.size(), FilterControllerTest.list(parent).getChildCount());
        assertEquals(View.VISIBLE, add.getVisibility());

        add.performClick();
        // The shadow activity records the intent started by the add button.
        assertEquals(HashTagListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLastNewHashtagChosenLeavesTheNewListWithoutABadgeView() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ArrayList<HashTagManager.HashTag> tags = HashTagManager.getDefaultList(activity, false);
        CameraPreferences.writeHashTagList(activity, tags);
        // Marks the first tag as the only new hashtag.
        CameraPreferences.addNewHashtag(activity, tags.get(0).mId);
        FrameLayout parent = FilterControllerTest.screen(activity, false);
        MaskController controller = new MaskController(activity, parent, FilterControllerTest.PANEL_ID, new ImageView(activity), null);
        controller.setFilterRenderer(new Renderer(activity));
        controller.initialize();
        controller.showSubMenu(true);
        parent.findViewById(R.id.tab_hashtag).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        HListView list = FilterControllerTest.list(parent);
        FilterControllerTest.press(list, 0, 0);
        // A chosen hashtag is stored as the mask id, like a mask.
        assertEquals(((ImageMenuItem) list.getAdapter().getItem(0)).mId, CameraPreferences.readMaskId(activity));
        // Once the last new hashtag has been chosen, the stored set reads back as null rather than
        // empty.
        assertNull(CameraPreferences.readNewHashtags(activity));
    }
}
