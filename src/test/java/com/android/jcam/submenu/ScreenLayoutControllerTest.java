package com.android.jcam.submenu;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenLayoutControllerTest {

    /**
     * The preview shows a 3-column, 2-row layout as 3 tiles across and 2 down
     * (PreviewController.setMultiFrame(mCol, mRow) into GLMultiFrame), so the lines drawn into the
     * picture cut its width in thirds and its height in half, and nowhere else.
     */
    @Test
    public void framesOfAThreeColumnTwoRowLayoutFollowThePreviewGrid() {
        // At 300x200 the column lines fall at x 100 and 200 and the row line at y 100.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);

        // The expected lines show the argument order: 2 is the row count and 3 the column count,
        // drawn in red at width 4.
        ScreenLayoutController.drawFrames(bitmap, 2, 3, Color.RED, 4f);

        // Points on the inner lines and, at x 1 and x 298, on the left and right edges, so the
        // border is drawn as well.
        int[][] onLines = {{100, 50}, {200, 150}, {50, 100}, {250, 100}, {1, 150}, {298, 50}};
        for (int[] p : onLines) {
            assertEquals("line at " + p[0] + "," + p[1], Color.RED, bitmap.getPixel(p[0], p[1]));
        }
        // Where a 2-column, 3-row grid would have its lines.
        int[][] offLines = {{150, 50}, {150, 150}, {50, 67}, {250, 133}};
        for (int[] p : offLines) {
            // 0 is the untouched transparent pixel of the new bitmap, so nothing was drawn there.
            assertEquals("no line at " + p[0] + "," + p[1], 0, bitmap.getPixel(p[0], p[1]));
        }
    }
}
