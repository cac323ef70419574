/*
 * Checks the menu tiles of MaskMenu: the "none" item has a tile, each mask's tile is either the
 * whole decoded image or one cell of its animation sheet, and each default hashtag becomes a ready
 * mask item shown as a fixed-width sticker.
 */
package com.bratevik.sticker.beauty.submenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaskMenuTest {

    @Test
    public void masksShowTheFirstFrameOfTheirSheetAndHashtagsTheirSticker() {
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull(MaskMenu.getMaskNoneItem().getMenuBitmap(context));
        for (ImageMenuItem menuItem : MaskMenu.getMaskItems(context)) {
            MaskMenu.MaskItem item = (MaskMenu.MaskItem) menuItem;
            Bitmap sheet = BitmapFactory.decodeResource(context.getResources(), item.mResId);
            Bitmap tile = item.getMenuBitmap(context);
            // An item with a frame icon shows a tile the size of the whole image; otherwise the
            // tile is one cell, so a 600 by 600 sheet of 3 by 3 gives a 200 by 200 tile.
            boolean frameIcon = item.mFrameResId != MaskMenu.NO_RESOURCE_ID;
            assertEquals(frameIcon ? sheet.getWidth() : sheet.getWidth() / item.mMaskAniCol, tile.getWidth());
            assertEquals(frameIcon ? sheet.getHeight() : sheet.getHeight() / item.mMaskAniRow, tile.getHeight());
        }

        ImageMenuItem[] tags = MaskMenu.getHashtagItem(context, HashTagManager.getDefaultList(context, false));
        // The default list built with false holds ten hashtags.
        assertEquals(10, tags.length);
        for (ImageMenuItem tag : tags) {
            // Hashtag items are ready at once, with no separate load step.
            assertTrue(((MaskMenu.MaskItem) tag).isMaskReady());
            // Each tile is the fixed-width sticker: the layout width plus one fifteenth of it for
            // the tail.
            assertEquals(HashTagManager.LAYOUT_FIXED_WIDTH + HashTagManager.LAYOUT_FIXED_WIDTH / 15,
                    tag.getMenuBitmap(context).getWidth());
        }
    }
}
