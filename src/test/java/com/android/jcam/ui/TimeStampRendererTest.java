/*
 * Joins an overlay, a time stamp renderer and a stand-alone button on one laid-out 480x640 screen,
 * then picks a stamp through the controller's grid. The first test checks that the choice changes
 * both the overlay's drawing and a drawn capture bitmap, and that the choice is stored. The second
 * checks that clearing the draw area with no stamp chosen stores no rectangle. Both tests draw
 * views straight into bitmaps, so each view must be laid out before it is drawn.
 */
package com.android.jcam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.android.camera.ui.RenderOverlay;
import com.android.jcam.AppSettings;
import com.android.jcam.submenu.TimeStampController;
import com.android.jcam.submenu.TimeStampManager;
import com.android.jcam.util.TimeTickHelper;
import com.bratevik.sticker.beauty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeStampRendererTest {

    /**
     * The view must already be laid out: with a width or height of zero, Bitmap.createBitmap
     * throws.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void theChosenStampIsDrawnOverThePreviewAndIntoTheCapture() {
        // The camera screen's parts as PhotoUI joins them: the overlay, the renderer, the button.
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Seeds the defaults so that the grid has a stamp at position 1.
        TimeStampManager.addDefaultTimeStamps(activity);
        FrameLayout root = new FrameLayout(activity);
        RenderOverlay overlay = new RenderOverlay(activity, null);
        root.addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View button = new View(activity);
        button.setId(com.facebook.test.R.id.topPanel);
        root.addView(button);
        activity.setContentView(root);
        // Measure and layout by hand give the overlay its 480x640 size, because the test never
        // waits for a real layout pass.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 640);
        TimeTickHelper ticks = new TimeTickHelper(activity);
        TimeStampRenderer renderer = new TimeStampRenderer(activity, ticks);
        overlay.addRenderer(renderer);
        // Kept only for what its constructor sets up on the button and the renderer; no reference
        // to it is needed.
        new TimeStampController(activity, root, renderer, ticks);
        // The overlay before any stamp is chosen, as the baseline.
        Bitmap none = draw(overlay);

        button.performClick();
        GridView grid = (GridView) root.findViewById(R.id.time_selection_list);
        // Position 1 is the first stamp after the "none" cell at 0.
        grid.performItemClick(null, 1, 1);

        assertTrue(renderer.isVisible());
        assertFalse(none.sameAs(draw(overlay)));
        // The capture is twice the preview's size and is drawn at orientation 0.
        Bitmap capture = Bitmap.createBitmap(960, 1280, Bitmap.Config.ARGB_8888);
        // An immutable copy of the empty capture for comparison after drawing.
        Bitmap blank = capture.copy(Bitmap.Config.ARGB_8888, false);
        renderer.drawOnBitmap(capture, 0);
        assertFalse(blank.sameAs(capture));
        // The grid position is what is stored as the selection.
        assertEquals(1, AppSettings.readTimeStampSelected(activity));
    }

    @Test
    public void clearingThePlaceWithNoStampChosenLeavesNothingStored() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RenderOverlay overlay = new RenderOverlay(activity, null);
        activity.setContentView(overlay);
        // Layout alone gives the overlay its bounds; nothing is drawn in this test.
        overlay.layout(0, 0, 480, 640);
        TimeStampRenderer renderer = new TimeStampRenderer(activity, new TimeTickHelper(activity));
        overlay.addRenderer(renderer);

        renderer.clearDrawRect();
        assertEquals(null, AppSettings.readTimeStampDrawRect(activity));
    }
}
