/*
 * Seeds a stored hashtag list before the activity starts, then adds, edits and deletes tags
 * through the activity's text field, style spinner, add button and list. Each test reads the list
 * both back from the adapter and from storage to check that the two agree. The id given to the
 * second seeded tag decides whether there is a gap for a new tag to fill.
 */
package com.bratevik.sticker.beauty;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.bratevik.sticker.beauty.submenu.HashTagManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HashTagListActivityTest {

    /** Saves #daily (10000) and #love (loveId) with their styles, as the editor finds them. */
    private static void saveHashTags(int loveId) {
        ArrayList<HashTagManager.HashTag> tags = new ArrayList<>();
        tags.add(new HashTagManager.HashTag(10000, "#daily", HashTagManager.HashtagStyle.Style_2,
                HashTagManager.HashTagPosition.OutsideLeft));
        tags.add(new HashTagManager.HashTag(loveId, "#love", HashTagManager.HashtagStyle.Style_3,
                HashTagManager.HashTagPosition.OutsideTop));
        CameraPreferences.writeHashTagList(RuntimeEnvironment.getApplication(), tags);
    }

    @Test
    public void anAddedHashtagIsSavedUnderTheFirstFreeIdAndMarkedNew() {
        // Ids 10000 and 10002 leave 10001 as the first free id.
        saveHashTags(10002);
        HashTagListActivity activity = Robolectric.setupActivity(HashTagListActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.hashtag_list);
        assertEquals(2, list.getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.hashtag_text)).setText("  #mine ");
        activity.findViewById(R.id.btn_hashtag_add).performClick();
        // An empty field adds nothing.
        activity.findViewById(R.id.btn_hashtag_add).performClick();

        assertEquals(3, list.getAdapter().getCount());
        ArrayList<HashTagManager.HashTag> saved = CameraPreferences.readHashTagList(activity);
        assertEquals(3, saved.size());
        // Appended at the end of the list, under the gap id rather than after the highest id.
        assertEquals(10001, saved.get(2).mId);
        assertEquals("#mine", saved.get(2).mText);
        // Only the new tag is marked new; the seeded ones are not.
        assertEquals(Arrays.asList(10001), CameraPreferences.readNewHashtags(activity));
    }

    @Test
    public void aTappedHashtagIsEditedInPlaceWithItsStyleAndALongPressDeletesOne() {
        saveHashTags(10001);
        HashTagListActivity activity = Robolectric.setupActivity(HashTagListActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.hashtag_list);
        // A tap on #love loads its text and style into the editing fields.
        list.performItemClick(null, 1, 1);
        EditText text = (EditText) activity.findViewById(R.id.hashtag_text);
        assertEquals("#love", text.getText().toString());
        Spinner style = (Spinner) activity.findViewById(R.id.hashtag_style);
        assertEquals(HashTagManager.HashtagStyle.Style_3, style.getSelectedItem());
        text.setText("#loved");
        // Selects by ordinal, which assumes that the spinner lists the styles in enum order.
        style.setSelection(HashTagManager.HashtagStyle.Style_1.ordinal());
        // The same add button saves over the tapped tag instead of adding a new one.
        activity.findViewById(R.id.btn_hashtag_add).performClick();

        // A long press on position 0, #daily, deletes it with no confirmation step.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(1, list.getAdapter().getCount());
        ArrayList<HashTagManager.HashTag> saved = CameraPreferences.readHashTagList(activity);
        assertEquals(1, saved.size());
        // The edit kept the tag's id and position and changed only its text and style.
        assertEquals(10001, saved.get(0).mId);
        assertEquals("#loved", saved.get(0).mText);
        assertEquals(HashTagManager.HashtagStyle.Style_1, saved.get(0).mStyle);
        assertEquals(HashTagManager.HashTagPosition.OutsideTop, saved.get(0).mPosition);
    }
}
