/*
 * Builds the filter submenu panel by hand and opens it through FilterController, with a renderer
 * subclass that logs each filter and strength it receives before passing the call on. Taps and
 * long presses are sent as real touch events on the horizontal list, and the main looper is idled
 * so that posted work and long-press timeouts run. The tests check the renderer calls, the stored
 * filter and strength, the list's tiles, the checked tile, and how a favourite adds a copy and a
 * separator ahead of the full list.
 */
package com.bratevik.sticker.beauty.submenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratevik.sticker.beauty.CameraPreferences;
import com.bratevik.sticker.beauty.FavoriteManager;
import com.bratevik.sticker.beauty.R;
import com.bratevik.sticker.beauty.ui.SubMenuLayout;
import com.drarerix.jimage.gl.GLFilterRenderer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import it.sephiroth.android.library.widget.HListView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterControllerTest {

    /**
     * The controller finds the panel in the parent by this id.
     */
    static final int PANEL_ID = 1;

    private Activity mActivity;
    private FrameLayout mParent;
    private Renderer mRenderer;
    private TextView mFilterName;
    private FilterController mController;

    /** Records what the controllers hand the renderer, which still does the work. */
    static class Renderer extends GLFilterRenderer {
        /**
         * Each call is logged before the real renderer runs it, so the order of filter and value
         * calls can be asserted as a string.
         */
        final List<String> mCalls = new ArrayList<>();

        Renderer(Context context) {
            super(context);
        }

        @Override
        public void setFilter(int filterType) {
            mCalls.add("filter " + filterType);
            super.setFilter(filterType);
        }

        @Override
        public void setFilterValue(float value) {
            mCalls.add("value " + value);
            super.setFilterValue(value);
        }
    }

    /**
     * The caller's screen: a parent holding the submenu panel with its list, scroll arrows, close
     * button, tab container and, for the filter menu, the strength bar.
     */
    static FrameLayout screen(Activity activity, boolean strengthBar) throws Exception {
        // Every child must be added before onFinishInflate is called below, since that is when the
        // panel looks them up.
        SubMenuLayout panel = new SubMenuLayout(activity, null);
        panel.setId(PANEL_ID);
        panel.setOrientation(LinearLayout.VERTICAL);
        FrameLayout tabs = new FrameLayout(activity);
        tabs.setId(R.id.submenu_tap_container);
        panel.addView(tabs);
        if (strengthBar) {
            LinearLayout bar = new LinearLayout(activity);
            bar.setId(R.id.submenu_seekbar_container);
            // Hidden at first; the tests read its seek bar after a filter is chosen.
            bar.setVisibility(View.GONE);
            SeekBar seekBar = new SeekBar(activity);
            seekBar.setId(R.id.seekbar_filter);
            bar.addView(seekBar, new LinearLayout.LayoutParams(400, 40));
            TextView value = new TextView(activity);
            value.setId(R.id.filter_value_text);
            bar.addView(value);
            panel.addView(bar);
        }
        HListView list = new HListView(activity, null);
        list.setId(R.id.submenu_list);
        // A fixed 600x100 list gives the tiles a layout; the touch y of 50 in press falls inside
        // it.
        panel.addView(list, new LinearLayout.LayoutParams(600, 100));
        for (int id : new int[] {R.id.submenu_left_scroll, R.id.submenu_right_scroll, R.id.btn_submenu_close}) {
            View view = new View(activity);
            view.setId(id);
            panel.addView(view);
        }
        // What the inflater calls once the panel's children are in.
        Method finishInflate = View.class.getDeclaredMethod("onFinishInflate");
        finishInflate.setAccessible(true);
        finishInflate.invoke(panel);
        // Kept invisible until showSubMenu opens it.
        panel.setVisibility(View.INVISIBLE);

        FrameLayout parent = new FrameLayout(activity);
        parent.addView(panel, new FrameLayout.LayoutParams(600, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(parent);
        return parent;
    }

    static HListView list(ViewGroup parent) {
        return (HListView) parent.findViewById(R.id.submenu_list);
    }

    /** A finger on a tile: a tap, or a long press when held. */
    static void press(HListView list, int position, long holdMillis) {
        // The child index equals the menu position only while the list starts at its first tile,
        // which is the case in these tests.
        View child = list.getChildAt(position);
        // Child coordinates include the list's scroll, so the scroll is subtracted to hit the
        // tile's centre on screen.
        float x = child.getLeft() + child.getWidth() / 2f - list.getScrollX();
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 50, 0));
        // Worked: a hold of 0 gives a 50 ms tap, while 1000 keeps the finger down well past the
        // platform's long-press timeout before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis + 50));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 50, 0));
        // Lets the work posted after the release run before the test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Before
    public void setUp() throws Exception {
        mActivity = Robolectric.setupActivity(Activity.class);
        mParent = screen(mActivity, true);
        mFilterName = new TextView(mActivity);
        mRenderer = new Renderer(mActivity);
        // Only the parent, the panel id and the filter-name view are given; the other arguments
        // are null.
        mController = new FilterController(mActivity, mParent, PANEL_ID, null, null, mFilterName, null, null);
        // Set before initialize, because opening the menu already sends the saved filter to the
        // renderer.
        mController.setFilterRenderer(mRenderer);
    }

    private void open() {
        // Loads the state that showSubMenu then displays; the idle afterwards lets the list lay
        // out its tiles.
        mController.initialize(0, false);
        mController.showSubMenu(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTappedFilterReachesTheRendererAndIsSaved() {
        // Stores a strength for filter 503 ahead of opening, so that tapping it later has a saved
        // value to restore.
        CameraPreferences.writeFilterValue(mActivity, 503, 0.4f);
        open();
        // The saved filter (221 by default) is set at start with its saved strength.
        assertEquals("[filter 221, value 1.0]", mRenderer.mCalls.toString());
        HListView list = list(mParent);
        // Every menu item is laid out as a child, so press can reach any tile by index.
        assertEquals(FilterMenu.getItems().length, list.getChildCount());

        mRenderer.mCalls.clear();
        press(list, 3, 0);
        ImageMenuItem item = FilterMenu.getItems()[3];
        assertEquals(503, item.mId);
        // The filter, then its saved strength (again from the strength bar as it moves there).
        assertEquals("[filter 503, value 0.4, value 0.4]", mRenderer.mCalls.toString());
        assertEquals(503, CameraPreferences.readFilter(mActivity));
        // A strength of 0.4 is shown on the bar as 40.
        assertEquals(40, ((SeekBar) mParent.findViewById(R.id.seekbar_filter)).getProgress());
        assertEquals(item.getName(mActivity), mFilterName.getText().toString());
        // The tapped tile becomes the list's checked item.
        assertTrue(list.isItemChecked(3));
    }

    @Test
    public void aLongPressedFilterJoinsTheFavouritesBlock() {
        open();
        HListView list = list(mParent);
        int count = list.getChildCount();
        press(list, 5, 1000);
        int id = FilterMenu.getItems()[5].mId;
        assertEquals(Arrays.asList(id), FavoriteManager.getFavoriteList(mActivity));
        // Two more tiles: the favourite copy and a separator.
        assertEquals(count + 2, list.getChildCount());
        // A copy of the tile comes first, then a separator, before the full list; copy and tile
        // both show the star.
        SubMenuLayout panel = (SubMenuLayout) mParent.findViewById(PANEL_ID);
        assertEquals(id, panel.getItem(0).mId);
        // The separator carries id -1.
        assertEquals(-1, panel.getItem(1).mId);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.menu_favorite).getVisibility());
        // The original tile has moved two places along, from 5 to 7.
        assertEquals(View.VISIBLE, list.getChildAt(5 + 2).findViewById(R.id.menu_favorite).getVisibility());

        // Opened again, the favourite comes first, then the separator; choosing it there is saved
        // as a favourite choice.
        mController.showSubMenu(false);
        mController.initialize(0, false);
        mController.showSubMenu(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count + 2, list.getChildCount());
        // Position 0 is now the favourite copy.
        press(list, 0, 0);
        assertEquals(id, CameraPreferences.readFilter(mActivity));
        assertTrue(CameraPreferences.readFavoriteSelected(mActivity));

        // A long press on the favourite copy takes it out again.
        press(list, 0, 1000);
        assertTrue(FavoriteManager.getFavoriteList(mActivity).isEmpty());
        assertEquals(count, list.getChildCount());
    }

    @Test
    public void withNoFavouritesTheFirstFilterIsHighlighted() {
        // The first menu item is stored as the chosen filter; with no favourites it is also the
        // tile at position 0.
        CameraPreferences.writeFilter(mActivity, FilterMenu.getItems()[0].mId);
        open();
        assertTrue(list(mParent).isItemChecked(0));
    }
}
