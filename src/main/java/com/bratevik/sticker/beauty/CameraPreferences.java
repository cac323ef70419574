/*
 * Stores camera, filter, mask, hashtag and video settings through static helpers, almost all on
 * the app's default preferences file, while still inheriting the per-id instance API from
 * BasePreferences. Scalar settings are saved directly. Lists of ids or hashtag objects are
 * serialized to JSON strings with Gson and parsed back with a TypeToken that carries the element
 * type. Simple values are written with apply, whereas the JSON list writers use commit, so the
 * write has finished before they return. Saving the hashtag list also stamps a revision with the
 * current time, giving a new value each time the list is saved.
 */
package com.bratevik.sticker.beauty;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bratevik.sticker.beauty.submenu.HashTagManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CameraPreferences extends BasePreferences {
    public static final String INTENT_KEY_VIDEO_SETTING = "key_video_setting";
    public static final String KEY_BEAUTY_ENABLE = "pref_camera_beauty_enable_key";
    public static final String KEY_BEAUTY_VALUE = "pref_camera_beauty_value_key";
    public static final String KEY_MASK_SELECTED_ID = "pref_mask_index";
    public static final String KEY_VIDEO_RECORDING_HINT_COUNT = "pref_video_recording_hint_countdown";

    public static final String key_pref_new_filters = "app_pref_new_filters";
    /**
     * Prefix only; the filter id is appended to form one key per filter, e.g. id 5 gives
     * app_pref_filter_value_5.
     */
    public static final String key_pref_filter_value_with_id = "app_pref_filter_value_";

    public static final String key_settings_geo_tag = "app_pref_settings_geo_tag_key";
    public static final String key_settings_video_frame_rate_max = "app_pref_settings_video_frame_rate_max";
    public static final String key_settings_shutter_mute = "app_pref_settings_shutter_mute_key";
    public static final String KEY_FILTER_FAVORITES = "app_pref_filter_favorites_key";
    public static final String KEY_HASHTAG_LIST = "app_pref_hashtag_list";
    public static final String KEY_HASHTAG_REVISION = "app_pref_hashtag_revision";
    public static final String KEY_VIDEO_SCREENLAYOUT_SELECTED = "app_pref_video_screenlayout_selected";
    public static final String KEY_NEW_HASHTAGS = "app_pref_new_hashtags";
    public static final String KEY_NEW_MASKS = "app_pref_new_masks";

    public static final float BEAUTY_FRONT_DEFAULT_VALUE = 0.5f;
    public static final String KEY_FILTER = "app_pref_camera_filter_key";
    public static final String KEY_FAVORITE_SELECTED = "app_pref_camera_filter_favorite_selected_key";
    /**
     * Kept as a string because the selected filter is stored as a string and parsed on read.
     */
    public static final String FILTER_DEFAULT_VALUE = Integer.toString(221);

    /**
     * Instances work on the per-id file from BasePreferences, whereas the static helpers take the
     * global default file or an explicitly passed SharedPreferences.
     */
    public CameraPreferences( Context context, int id) {
        super(context, id);
    }

    /**
     * These static overloads take a Context and go to the global default file, unlike the
     * inherited instance getters and setters of similar name, which use the per-id file.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getGlobalPreferences(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean val) {
        SharedPreferences.Editor editor = getGlobalPreferences(context).edit();
        editor.putBoolean(key, val);
        editor.apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getGlobalPreferences(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int val) {
        SharedPreferences.Editor editor = getGlobalPreferences(context).edit();
        editor.putInt(key, val);
        editor.apply();
    }


    public static boolean readGeoTag(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(key_settings_geo_tag, false);
    }

    public static void writeGeoTag(Context context, boolean value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key_settings_geo_tag, value);
        editor.apply();
    }

    // Filter
    public static int readFilter(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The filter id is held as a string; a missing key yields the default 221, and a stored
        // value that is not a decimal integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(pref.getString(KEY_FILTER, FILTER_DEFAULT_VALUE));
    }

    public static void writeFilter(Context context, int value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_FILTER, Integer.toString(value));
        editor.apply();
    }

    public static float readFilterValue(Context context, int filterId) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Each filter keeps its own value under the prefixed key; a filter never written reads
        // back as 1.0f.
        return pref.getFloat(key_pref_filter_value_with_id+filterId, 1.0f);
    }

    public static void writeFilterValue(Context context, int filterId, float filterValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(key_pref_filter_value_with_id+filterId, filterValue);
        editor.apply();
    }

    public static void writeNewFilters(Context context, ArrayList<Integer> filterList) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        // Gson writes the list as a JSON array such as [130,201].
        editor.putString(key_pref_new_filters, new Gson().toJson((filterList)));
        // commit writes synchronously, so the JSON is on disk before this returns.
        editor.commit();
    }

    public static ArrayList<Integer>  readNewFilters(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonString = pref.getString(key_pref_new_filters, "");
        // An empty string marks the key as absent, so a fresh empty list is returned instead of
        // handing an empty string to Gson.
        if (jsonString.equals("")) {
            return new ArrayList<Integer>();
        } else {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // Integer elements rather than its default number type.
            Type type = new TypeToken<ArrayList<Integer>>() {}.getType();
            return new Gson().fromJson(jsonString, type);
        }
    }

    public static boolean readFavoriteSelected(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as false.
        return pref.getBoolean( KEY_FAVORITE_SELECTED, false);
    }

    public static void writeFavoriteSelected(Context context, boolean selected) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_FAVORITE_SELECTED, selected);
        editor.apply();

    }

    public static ArrayList<Integer> readFavorites(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonString = pref.getString(KEY_FILTER_FAVORITES, "");
        if (jsonString.equals("")) {
            return new ArrayList<Integer>();
        } else {
            Type type = new TypeToken<ArrayList<Integer>>() {}.getType();
            return new Gson().fromJson(jsonString, type);
        }
    }

    public static void writeFavorites(Context context, ArrayList<Integer> favoriteList) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        // A null list serializes to the JSON text null, which readFavorites then parses back as
        // null rather than as an empty list.
        String jsonString = new Gson().toJson((favoriteList));

        editor.putString(KEY_FILTER_FAVORITES, jsonString);
        editor.commit();
    }

    // Mask
    public static int readMaskId(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to 0 when no mask has been chosen.
        return pref.getInt(KEY_MASK_SELECTED_ID, 0);
    }

    public static void writeMaskId(Context context, int maskId) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_MASK_SELECTED_ID, maskId);
        editor.apply();
    }

    // hashtag
    public static long readHashTagRevision(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // A list that was never saved reports revision 1; saved revisions are epoch milliseconds
        // and therefore far larger.
        return pref.getLong(KEY_HASHTAG_REVISION, 1);
    }

    public static void writeHashTagRevision(Context context, long revision) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(KEY_HASHTAG_REVISION, revision);
        editor.apply();
    }

    public static ArrayList<HashTagManager.HashTag> readHashTagList(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Unlike the favorites readers, absence is marked by null. This matches writeHashTagList,
        // which removes the key for an empty list, so both cases read back as an empty list.
        String jsonString = pref.getString(KEY_HASHTAG_LIST, null);
        if (jsonString == null) {
            return new ArrayList<HashTagManager.HashTag>();
        } else {
            Type type = new TypeToken<ArrayList<HashTagManager.HashTag>>() {}.getType();
            return new Gson().fromJson(jsonString, type);
        }
    }

    public static void writeHashTagList(Context context, ArrayList<HashTagManager.HashTag> taglist) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        // Null and empty lists remove the key instead of storing an empty JSON array.
        if (taglist == null || taglist.isEmpty()) {
            editor.remove(KEY_HASHTAG_LIST);
        } else {
            editor.putString(KEY_HASHTAG_LIST, new Gson().toJson((taglist)));
        }
        editor.commit();

        // Stamped after the list commit, so a revision change always follows a list that is
        // already persisted; saves within the same millisecond share a revision.
        writeHashTagRevision(context, System.currentTimeMillis());
    }


    public static int readScreenLayout(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Index 0 is used when no layout has been chosen.
        return pref.getInt(KEY_VIDEO_SCREENLAYOUT_SELECTED, 0);
    }

    public static void writeScreenLayout(Context context, int layoutIndex) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_VIDEO_SCREENLAYOUT_SELECTED, layoutIndex);
        editor.apply();
    }

    public static void writeNewHashtags(Context context, ArrayList<Integer> newHashTagList) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        // An empty or null list clears the key, so readNewHashtags afterwards returns null rather
        // than an empty list.
        if (newHashTagList == null || newHashTagList.isEmpty()) {
            editor.remove(KEY_NEW_HASHTAGS);
        } else {
            String jsonString = new Gson().toJson((newHashTagList));
            editor.putString(KEY_NEW_HASHTAGS, jsonString);
        }
        editor.commit();
    }

    public static ArrayList<Integer> readNewHashtags(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonString = pref.getString(KEY_NEW_HASHTAGS, null);

        ArrayList<Integer> list = null;
        // Only a present key is parsed; a missing key leaves the result null, so callers must
        // handle null, as addNewHashtag does.
        if (jsonString != null && jsonString.length()>=0) {
            Type type = new TypeToken<ArrayList<Integer>>() {}.getType();
            list = new Gson().fromJson(jsonString, type);
        }
        return list;
    }

    /**
     * Read-modify-write over the stored list with no duplicate check: adding 7 to [3] stores [3,
     * 7], and adding 7 again stores [3, 7, 7].
     */
    public static void addNewHashtag(Context context, int id) {
        ArrayList<Integer> list = readNewHashtags(context);
        if (list==null) {
            list = new ArrayList<Integer>();
        }
        list.add(id);
        writeNewHashtags(context, list);
    }

    // beauty
    public static void writeBeautyEnable(SharedPreferences sharedPreferences, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_BEAUTY_ENABLE, value);
        editor.apply();
    }

    public static void writeBeautyValue(SharedPreferences sharedPreferences, float value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(KEY_BEAUTY_VALUE, value);
        editor.apply();
    }

    public static void writeNewMasks(Context context, ArrayList<Integer> newMaskList) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        // Same rule as the hashtag ids: an empty or null list removes the key, and readNewMasks
        // then returns null.
        if (newMaskList == null || newMaskList.isEmpty()) {
            editor.remove(KEY_NEW_MASKS);
        } else {
            String jsonString = new Gson().toJson((newMaskList));
            editor.putString(KEY_NEW_MASKS, jsonString);
        }
        editor.commit();
    }

    public static ArrayList<Integer> readNewMasks(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonString = pref.getString(KEY_NEW_MASKS, null);

        ArrayList<Integer> list = null;
        if (jsonString != null && jsonString.length()>=0) {
            Type type = new TypeToken<ArrayList<Integer>>() {}.getType();
            list = new Gson().fromJson(jsonString, type);
        }
        return list;
    }
}
