/*
 * Tests TNKFilterItemManager's point purchases, with TnkSession.setTestPoints giving the service's
 * balance and null making it answer an error. Listener callbacks are appended to mEvents as text
 * so the order and amounts can be compared at once. A successful buy records the item as
 * purchased, as the filter menu would, and the points left are read back from AppSettings. Bonus
 * points stored in AppSettings are spent before the TNK balance.
 */
package com.android.jcam.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.jcam.AppSettings;
import com.tnkfactory.ad.TnkSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterItemManagerTest {

    /**
     * Any filter and item ids serve; they are stored and read back as purchased.
     */
    private static final int FILTER = 301;
    private static final int ITEM = 7;

    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> mEvents = new ArrayList<>();
    // Plays the filter menu: a bought item is recorded as purchased.
    private final FilterItemManager.OnPurchaseItemListener mPurchase = new FilterItemManager.OnPurchaseItemListener() {
        @Override
        public void OnError(String user, String item, int count, int code) {
            mEvents.add("error " + code);
        }

        @Override
        public void OnNotEnoughPoint(String user, String item, int count) {
            mEvents.add("not enough for " + item);
        }

        @Override
        public void OnSuccess(String user, String item, int count, int point, String unit) {
            mEvents.add("bought " + item + ", " + point + " left");
            // The item arrives as text and is parsed back to an int to record it.
            FilterItemManager.addPurchasedItem(mActivity, FILTER, Integer.parseInt(item));
        }
    };
    private final FilterItemManager.OnUserPointListener mPoint = new FilterItemManager.OnUserPointListener() {
        @Override
        public void OnError(String user, int code) {
            mEvents.add("point error " + code);
        }

        @Override
        public void OnSuccess(String user, int point, String unit) {
            mEvents.add(point + " points");
        }
    };

    @After
    public void noService() {
        // Null clears the test balance, so the next test starts with the service answering an
        // error.
        TnkSession.setTestPoints(null);
    }

    private FilterItemManager connectedManager() {
        FilterItemManager manager = new TNKFilterItemManager(mActivity);
        // init connects the manager to the service; purchases and point queries need it.
        manager.init();
        return manager;
    }

    @Test
    public void tnkPointsBuyTheItemWhichThenReadsAsPurchased() {
        TnkSession.setTestPoints(50);
        FilterItemManager manager = connectedManager();
        assertFalse(FilterItemManager.isPerchasedItem(mActivity, FILTER, ITEM));

        // A price of 30 against a balance of 50 leaves 20, the amount reported and stored.
        manager.purchaseItem(FILTER, ITEM, 30, 0, mPurchase);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[bought 7, 20 left]", mEvents.toString());
        assertTrue(FilterItemManager.isPerchasedItem(mActivity, FILTER, ITEM));
        assertEquals(20, AppSettings.readUserPoint(mActivity));
    }

    @Test
    public void bonusPointsArePaidFirstAndTnkIsChargedOnlyTheRest() {
        AppSettings.writeBonusUserPoint(mActivity, 10);
        FilterItemManager manager = connectedManager();
        // The bonus covers it: the service (unreachable here) is not asked.
        manager.purchaseItem(FILTER, ITEM, 8, 0, mPurchase);
        TnkSession.setTestPoints(25);
        // Price 12: the 2 bonus points left are spent first, then 10 from the TNK balance of 25,
        // leaving 15 and a bonus of 0.
        manager.purchaseItem(FILTER + 1, ITEM + 1, 12, 0, mPurchase);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[bought 7, 2 left, bought 8, 15 left]", mEvents.toString());
        assertEquals(0, AppSettings.readBonusUserPoint(mActivity));
        assertEquals(15, AppSettings.readUserPoint(mActivity));
    }

    @Test
    public void tooFewPointsBuyNothing() {
        TnkSession.setTestPoints(20);
        // A price of 30 against 20 points fails, and nothing is recorded.
        connectedManager().purchaseItem(FILTER, ITEM, 30, 0, mPurchase);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[not enough for 7]", mEvents.toString());
        // Besides the listener call, the user sees a toast.
        assertEquals("Not enough points.", ShadowToast.getTextOfLatestToast());
        assertFalse(FilterItemManager.isPerchasedItem(mActivity, FILTER, ITEM));
    }

    @Test
    public void anUnknownPointIsReportedAsAnError() {
        // Not connected yet and no point stored: the listener hears an error.
        FilterItemManager manager = new TNKFilterItemManager(mActivity);
        // No init and no stored point, so this first call reports error code -1.
        manager.getUserPoint(mPoint);
        // Connected, the service answers an error: no points to spend.
        manager.init();
        // Once connected, the second call reports 0 points.
        manager.getUserPoint(mPoint);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[point error -1, 0 points]", mEvents.toString());
    }
}
