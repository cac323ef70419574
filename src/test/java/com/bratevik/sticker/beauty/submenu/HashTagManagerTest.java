/*
 * Tests HashTagManager's sticker bitmaps and the storage of the hashtag list through
 * CameraPreferences. The first test renders a fixed-width sticker and several text-sized ones,
 * then checks their sizes, fill colour, transparent corners and line wrapping. The second test
 * writes the default list, reads it back field by field, and checks that the stored revision grows
 * and what id the next hashtag gets.
 */
package com.bratevik.sticker.beauty.submenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bratevik.sticker.beauty.CameraPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HashTagManagerTest {
    /**
     * The extra width the sticker's tail adds is one fifteenth of the fixed layout width, rounded
     * down by integer division; a width of 300 would give 20.
     */
    private static final int TAIL = HashTagManager.LAYOUT_FIXED_WIDTH / 15;

    @Test
    public void stickerIsSizedByTextAndFilledWithItsStyle() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap fixed = HashTagManager.makeBitmapWithFixedWidth(context, "#daily",
                HashTagManager.HashtagStyle.Style_2, HashTagManager.Position.UP, false);
        // However short the text, a fixed-width sticker is always the layout width plus the tail.
        assertEquals(HashTagManager.LAYOUT_FIXED_WIDTH + TAIL, fixed.getWidth());

        // The box behind the text has the style's colour, its tail points down, its corners are clear.
        int expected = HashTagManager.HashtagStyle.Style_2.getColor();
        // Four pixels below the top edge, at the horizontal centre, the pixel lies inside the
        // filled box.
        assertColor(expected, fixed.getPixel(fixed.getWidth() / 2, 4));
        // Position UP puts the tail at the bottom, so half a tail above the bottom edge at the
        // centre is still filled.
        assertColor(expected, fixed.getPixel(fixed.getWidth() / 2, fixed.getHeight() - TAIL / 2));
        // A pixel of 0 is fully transparent, so the rounded corner leaves the bitmap's corner
        // empty.
        assertEquals(0, fixed.getPixel(0, 0));

        Bitmap shortTag = HashTagManager.makeBitmap(context, "#f4f",
                HashTagManager.HashtagStyle.Style_1, HashTagManager.Position.LEFT, true);
        Bitmap longTag = HashTagManager.makeBitmap(context, "#bestoftheday",
                HashTagManager.HashtagStyle.Style_1, HashTagManager.Position.LEFT, true);
        // makeBitmap sizes the width to the text, while one-line tags share one height.
        assertTrue(shortTag.getWidth() < longTag.getWidth());
        assertEquals(shortTag.getHeight(), longTag.getHeight());
        // Text wider than the layout wraps onto a second line.
        Bitmap wrapped = HashTagManager.makeBitmap(context, "#bestoftheday #followme #dailylook",
                HashTagManager.HashtagStyle.Style_1, HashTagManager.Position.LEFT, true);
        // The wrapped sticker is no wider than the maximum layout width plus ten pixels on each
        // side plus the tail.
        assertTrue(wrapped.getWidth() <= HashTagManager.LAYOUT_MAX_WIDTH + 2 * 10 + TAIL);
        assertTrue(wrapped.getHeight() > longTag.getHeight());
    }

    /**
     * Compares channel by channel with a small delta, so blending at the shape's edges may shift
     * values by a few steps. The int channels are widened to double for the delta form of
     * assertEquals.
     */
    private static void assertColor(int expected, int actual) {
        assertEquals(Color.alpha(expected), Color.alpha(actual), 2);
        assertEquals(Color.red(expected), Color.red(actual), 3);
        assertEquals(Color.green(expected), Color.green(actual), 3);
        assertEquals(Color.blue(expected), Color.blue(actual), 3);
    }

    @Test
    public void hashtagListIsStoredAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<HashTagManager.HashTag> tags = HashTagManager.getDefaultList(context, true);
        // The revision is read before the write, so the later check proves that writing raised it.
        long revision = CameraPreferences.readHashTagRevision(context);
        CameraPreferences.writeHashTagList(context, tags);

        ArrayList<HashTagManager.HashTag> read = CameraPreferences.readHashTagList(context);
        assertEquals(tags.size(), read.size());
        for (int i = 0; i < tags.size(); i++) {
            // The list must come back in the same order, with every field equal.
            assertEquals(tags.get(i).mId, read.get(i).mId);
            assertEquals(tags.get(i).mText, read.get(i).mText);
            assertEquals(tags.get(i).mStyle, read.get(i).mStyle);
            assertEquals(tags.get(i).mPosition, read.get(i).mPosition);
        }
        assertTrue(CameraPreferences.readHashTagRevision(context) > revision);
        // For the stored list, the next id is 10000 plus the count; a list of 10 would give 10010.
        assertEquals(10000 + tags.size(), HashTagManager.generateHashTagId(read));

        // An empty list must read back as empty, not as null.
        CameraPreferences.writeHashTagList(context, new ArrayList<HashTagManager.HashTag>());
        assertTrue(CameraPreferences.readHashTagList(context).isEmpty());
    }
}
