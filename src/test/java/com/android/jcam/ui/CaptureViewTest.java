package com.android.jcam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureViewTest {

    // Held at 90 degrees, the finished picture is the screen turned clockwise: its reading order
    // starts at the screen's bottom-left cell and goes up, then on to the right column.
    @Test
    public void shotsFillTheTurnedPictureInReadingOrder() {
        CaptureView view = new CaptureView(RuntimeEnvironment.getApplication(), null);
        // A two-by-two grid of cells.
        view.setScreenLayout(2, 2, 4f / 3f);
        view.setOrientation(90);

        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        boolean done = false;
        for (int color : colors) {
            // Each shot is 40x60, and the finished picture keeps that size instead of growing per
            // cell.
            Bitmap shot = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
            shot.eraseColor(color);
            done = view.setCapturedBitmap(shot);
            // PhotoUI recycles each shot as soon as it is handed over.
            shot.recycle();
        }
        assertTrue(done);

        Bitmap picture = view.getCapturedBitmap();
        assertEquals(40, picture.getWidth());
        assertEquals(60, picture.getHeight());
        // The 40x60 picture holds 20x30 cells, so x 10 and 30 are the column centres and y 15 and
        // 45 the row centres: red bottom-left, green top-left, blue bottom-right, yellow
        // top-right.
        assertEquals(Color.RED, picture.getPixel(10, 45));
        assertEquals(Color.GREEN, picture.getPixel(10, 15));
        assertEquals(Color.BLUE, picture.getPixel(30, 45));
        assertEquals(Color.YELLOW, picture.getPixel(30, 15));
    }

    // Captured at once, the shots keep coming until the grid is full; otherwise each shot waits
    // for its own press.
    @Test
    public void captureAtOnceIsDoneOnlyWhenEveryCellIsShot() {
        CaptureView view = new CaptureView(RuntimeEnvironment.getApplication(), null);
        view.setScreenLayout(2, 1, 4f / 3f);
        // Without capture at once, a single counted shot ends the capture, although the grid has a
        // second cell.
        view.increaseCaptureCount();
        assertTrue(view.isCaptureDone());

        // The count starts over, so the earlier shot does not count toward the grid in the second
        // half.
        view.clear();
        view.setCaptureAtOnce(true);
        view.increaseCaptureCount();
        assertFalse(view.isCaptureDone());
        view.increaseCaptureCount();
        assertTrue(view.isCaptureDone());
    }
}
