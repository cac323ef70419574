/*
 * Checks that MultiToggleButton loads its icons from the toggle_icons array attribute, shows the
 * next icon on each click, wraps at the end of the array, and reports each change with whether a
 * click or code caused it.
 */
package com.bratevik.sticker.beauty.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.bratevik.sticker.beauty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiToggleButtonTest {

    @Test
    public void clicksCycleThroughTheIconsOfItsArray() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The attributes a layout gives: app:toggle_icons="@array/timer_icons".
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.toggle_icons, "@array/timer_icons").build();
        MultiToggleButton button = new MultiToggleButton(activity, attrs);
        final List<String> changes = new ArrayList<>();
        button.setOnSelectedChangeListener(new MultiToggleButton.OnSelectedChangeListener() {
            @Override
            public void onSelectedChange(int selected, boolean fromUser) {
                // Records each change as its index and its cause, for example "2 user".
                changes.add(selected + (fromUser ? " user" : " code"));
            }
        });
        // The icons, in the order of the timer_icons array.
        int[] icons = {R.drawable.ic_timer_off, R.drawable.ic_timer_3, R.drawable.ic_timer_10};

        // A new button shows the first icon and reports no change on construction.
        assertIcon(activity, icons[0], button);
        // Three clicks from index 0 give 1, 2 and then 0 again, because the index wraps at the
        // array's length of 3.
        for (int i = 1; i <= 3; i++) {
            button.performClick();
            assertEquals(i % 3, button.getSelectIndex());
            assertIcon(activity, icons[i % 3], button);
        }
        // An index past the end falls back to 0 rather than wrapping: 7 % 3 would be 1, but 0 is
        // expected.
        button.setSelectIndex(7);
        assertEquals(0, button.getSelectIndex());
        // Clicks report fromUser as true; setSelectIndex reports false.
        assertEquals("[1 user, 2 user, 0 user, 0 code]", changes.toString());
    }

    /**
     * Compares only the pixel at (24, 24), so each icon must be larger than 24 pixels on both
     * sides.
     */
    private static void assertIcon(Activity activity, int resId, MultiToggleButton button) {
        Bitmap expected = BitmapFactory.decodeResource(activity.getResources(), resId);
        Bitmap shown = ((BitmapDrawable) button.getDrawable()).getBitmap();
        assertEquals(expected.getPixel(24, 24), shown.getPixel(24, 24));
    }
}
