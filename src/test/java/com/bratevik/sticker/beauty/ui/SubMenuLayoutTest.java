/*
 * Builds a SubMenuLayout by hand with its list and two scroll arrows, fills it with twenty filter
 * tiles, and checks that selecting an item scrolls its tile to the middle of the panel. It also
 * checks that tapping a tile twice reports it first as new and then as selected again, leaving it
 * checked. The tap helper sends real down and up events with a short pause in between.
 */
package com.bratevik.sticker.beauty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bratevik.sticker.beauty.R;
import com.bratevik.sticker.beauty.submenu.FilterMenu;
import com.bratevik.sticker.beauty.submenu.ImageMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import it.sephiroth.android.library.widget.HListView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubMenuLayoutTest {

    @Test
    public void selectScrollsATileToTheMiddleAndATapSelectsOne() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The panel as a layout holds it: the list and the two scroll arrows.
        SubMenuLayout layout = new SubMenuLayout(activity, null);
        HListView list = new HListView(activity, null);
        list.setId(R.id.submenu_list);
        layout.addView(list, new LinearLayout.LayoutParams(600, 100));
        for (int id : new int[] {R.id.submenu_left_scroll, R.id.submenu_right_scroll}) {
            View arrow = new View(activity);
            arrow.setId(id);
            layout.addView(arrow);
        }
        // onFinishInflate is called by hand and must follow the addView calls, because the layout
        // finds its children by id at that point.
        layout.onFinishInflate();
        // The 600 by 100 content view gives the list the width used in the centring sum below.
        activity.setContentView(layout, new ViewGroup.LayoutParams(600, 100));

        final List<String> events = new ArrayList<>();
        layout.setListener(new SubMenuLayout.OnSubMenuLayoutListener() {
            @Override
            public void onItemSelected(int position, int itemId, boolean lastSelected, boolean isNew) {
                events.add(position + ":" + itemId + (lastSelected ? " again" : ""));
            }
        });
        // Takes the first twenty filter entries, so FilterMenu must offer at least twenty.
        List<ImageMenuItem> items = new ArrayList<>(Arrays.asList(FilterMenu.getItems()).subList(0, 20));
        layout.setItems(activity, items);
        // Idling the looper runs layout, after which the list holds one child per item.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, list.getChildCount());

        // The chosen tile is scrolled to the middle of the panel.
        layout.selectItem(10, false);
        shadowOf(Looper.getMainLooper()).idle();
        int itemSize = activity.getResources().getDimensionPixelSize(R.dimen.submenu_item_size);
        // A centred tile starts half the leftover width in from the panel's edge: a tile at left
        // 1000 with size 100 needs scrollX 1000 - (600 - 100) / 2 = 750.
        assertEquals(list.getChildAt(10).getLeft() - (600 - itemSize) / 2, list.getScrollX());

        tap(list, list.getChildAt(11));
        // The first tap reports the tile as newly chosen and the second as chosen again.
        tap(list, list.getChildAt(11));
        assertEquals("[11:" + items.get(11).mId + ", 11:" + items.get(11).mId + " again]", events.toString());
        assertTrue(list.isItemChecked(11));
        // The tile is checked in the list and its overlay_capture view is selected.
        assertTrue(list.getChildAt(11).findViewById(R.id.overlay_capture).isSelected());
    }

    private static void tap(HListView list, View child) {
        // Touch points are in the list's visible frame, so the current scroll is subtracted from
        // the tile's centre; y 50 is half the panel's height.
        float x = child.getLeft() + child.getWidth() / 2f - list.getScrollX();
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 50, 0));
        // Advancing the clock 50 ms between down and up keeps the gesture a tap, and idling after
        // the up event runs the click the list posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
