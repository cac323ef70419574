/*
 * Manages the ordered list of favorite filter ids, which is persisted as JSON through
 * CameraPreferences. Every operation reads the whole list, changes that copy in memory and writes
 * it all back. Callers can add or remove ids, count them, compare a list with the stored one
 * regardless of order, and drop stored ids that match no item from FilterMenu.getItems.
 */
package com.bratevik.sticker.beauty;

import android.content.Context;
import android.util.Log;

import com.bratevik.sticker.beauty.submenu.FilterMenu;
import com.bratevik.sticker.beauty.submenu.ImageMenuItem;

import java.util.ArrayList;

public class FavoriteManager {
    private static final String TAG = "FavoriteManager";

    /**
     * Id 0 is inserted at the front and reports index 0; any other id is appended and reports its
     * new position. For example, adding 209 to [130, 201] stores [130, 201, 209] and returns 2.
     * Duplicates are not checked.
     */
    public static int addFavorite(Context context, int filterId) {
        int index = 0;
        ArrayList<Integer> list = getFavoriteList(context);

        if (filterId == 0) {
            list.add(0, filterId);
        } else {
            list.add(filterId);
            index = list.size()-1;
        }

        setFavoriteList(context, list);
        return index;
    }

    /**
     * Removes only the first match and returns its former index, or -1 without writing when the id
     * is absent.
     */
    public static int removeFavoriteId(Context context, int filterId) {
        ArrayList<Integer> list = getFavoriteList(context);

        int index = -1;
        for (int i=0; i<list.size(); i++) {
            if (list.get(i)== filterId) {
                index = i;
                break;
            }
        }

        if (index >= 0) {
            list.remove(index);
            setFavoriteList(context, list);
        }
        return index;
    }

    public static int getCount(Context context) {
        ArrayList<Integer> list = getFavoriteList(context);
        return (list != null) ? list.size() : 0;
    }


    public static boolean equal(Context context, ArrayList<Integer> _list) {
        ArrayList<Integer> currentList = getFavoriteList(context);
        if (currentList != null && _list != null) {

            if (currentList.size() != _list.size())
                return false;

            // Compares as multisets: each element of _list strikes one equal entry from the loaded
            // copy. So stored [1, 2, 2] equals [2, 1, 2] but not [1, 1, 2], which leaves a 2
            // behind.
            for (Integer test : _list) {
                for (Integer id : currentList) {
                    if (test.equals(id)) {
                        currentList.remove(id);
                        // Leaving the inner loop right after the removal avoids a
                        // ConcurrentModificationException from its iterator.
                        break;
                    }
                }
            }

            return (currentList.size() <= 0);
        }

        // Reached when either list is null, and true only when both are.
        return currentList == _list;
    }

    public static ArrayList<Integer> getFavoriteList(Context context) {
        return CameraPreferences.readFavorites(context);
    }

    public static void setFavoriteList(Context context, ArrayList<Integer> list) {
        CameraPreferences.writeFavorites(context, list);
    }

    public static String getDefaultList() {
        String list = "";
        list += String.valueOf(130) + " ";
        list += String.valueOf(201) + " ";
        list += String.valueOf(209);
        return list;
    }

    public static void checkValidation(Context context) {
        ArrayList<Integer> currentFavorites = getFavoriteList(context);
        ImageMenuItem[] items = FilterMenu.getItems();
        ArrayList<Integer> unknownfavorites = new ArrayList<Integer>();

        boolean found;
        for(Integer favorite : currentFavorites) {
            found = false;
            for (ImageMenuItem item : items) {
                if (item.mId == favorite) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                unknownfavorites.add(favorite);
            }
        }

        // Unknown ids are collected first and removed afterwards, because removing inside the
        // for-each would break its iterator.
        if (!unknownfavorites.isEmpty()) {
            Log.d(TAG, "current favorites = " + currentFavorites.toString());

            for (Integer unknown : unknownfavorites) {
                currentFavorites.remove(unknown);
            }

            setFavoriteList(context, currentFavorites);
            Log.d(TAG, "updated favorites = " + currentFavorites.toString());
        }
    }
}
