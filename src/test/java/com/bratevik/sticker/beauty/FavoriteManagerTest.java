/*
 * Checks the favourite filter list kept through the application context: where each add or removal
 * lands, and how a given list is compared with the stored one. The first test builds the list up
 * by adding and removing ids and reads back its order and count. The second test stores a list
 * with a repeated id and compares it against lists that differ in order, in repeats or in length.
 */
package com.bratevik.sticker.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavoriteManagerTest {

    /**
     * A mutable copy, so that the list can be handed on and stored.
     */
    private static ArrayList<Integer> list(Integer... ids) {
        return new ArrayList<>(Arrays.asList(ids));
    }

    @Test
    public void favouritesKeepTheOrderTheFilterMenuShows() {
        Context context = RuntimeEnvironment.getApplication();
        // addFavorite returns the index the id landed at: 221 is first, then 351 goes after it.
        assertEquals(0, FavoriteManager.addFavorite(context, 221));
        assertEquals(1, FavoriteManager.addFavorite(context, 351));
        // The plain filter (id 0) always heads the favourites.
        assertEquals(0, FavoriteManager.addFavorite(context, 0));
        assertEquals(list(0, 221, 351), FavoriteManager.getFavoriteList(context));

        // removeFavoriteId returns the index the id had: 221 was at 1 behind 0; an absent id gives
        // -1 and changes nothing.
        assertEquals(1, FavoriteManager.removeFavoriteId(context, 221));
        assertEquals(-1, FavoriteManager.removeFavoriteId(context, 999));
        assertEquals(list(0, 351), FavoriteManager.getFavoriteList(context));
        assertEquals(2, FavoriteManager.getCount(context));
    }

    @Test
    public void equalIgnoresOrderButCountsRepeats() {
        Context context = RuntimeEnvironment.getApplication();
        // The repeated 2 is kept, so the stored list holds three entries.
        FavoriteManager.setFavoriteList(context, list(1, 2, 2));
        // Compared as counts per id: {1:1, 2:2} on both sides, order aside.
        assertTrue(FavoriteManager.equal(context, list(2, 1, 2)));
        // Two 1s and one 2 do not match one 1 and two 2s, and a missing repeat fails as well.
        assertFalse(FavoriteManager.equal(context, list(1, 1, 2)));
        assertFalse(FavoriteManager.equal(context, list(1, 2)));
    }
}
