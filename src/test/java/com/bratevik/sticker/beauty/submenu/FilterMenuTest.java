/*
 * Checks every filter entry under Robolectric with native graphics: ids are unique and start at 0,
 * each name has text, and each menu tile is a square, circle-clipped crop of the item's picture.
 */
package com.bratevik.sticker.beauty.submenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterMenuTest {

    @Test
    public void everyFilterHasItsNameAndACircleTileOfItsPicture() {
        Context context = RuntimeEnvironment.getApplication();
        ImageMenuItem[] items = FilterMenu.getItems();
        // The first entry must carry id 0.
        assertEquals(0, items[0].mId);
        Set<Integer> ids = new HashSet<>();
        for (ImageMenuItem item : items) {
            // HashSet.add returns false for an id already seen, so the message names the repeated
            // id.
            assertTrue("id used twice: " + item.mId, ids.add(item.mId));
            assertFalse(item.getName(context).isEmpty());

            Bitmap picture = BitmapFactory.decodeResource(context.getResources(), item.mResId);
            Bitmap tile = item.getMenuBitmap(context);
            // The tile's side is the picture's shorter side, so a 300 by 200 picture gives a 200
            // by 200 tile.
            int size = Math.min(picture.getWidth(), picture.getHeight());
            assertEquals(size, tile.getWidth());
            assertEquals(size, tile.getHeight());
            // The centre pixels must match, so the crop keeps the middle of the picture at its own
            // scale.
            assertEquals(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2),
                    tile.getPixel(size / 2, size / 2));
            // The top-left corner lies outside the circle, so it must be fully transparent.
            assertEquals(0, Color.alpha(tile.getPixel(0, 0)));
        }
    }
}
