package com.bratevik.sticker.beauty;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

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

    @Test
    public void anAddedHashtagIsSavedUnderTheFirstFreeIdAndMarkedNew() {
        ArrayList<HashTagManager.HashTag> tags = new ArrayList<>();
        tags.add(new HashTagManager.HashTag(10000, "#daily", HashTagManager.HashtagStyle.Style_2,
                HashTagManager.HashTagPosition.OutsideLeft));
        tags.add(new HashTagManager.HashTag(10002, "#love", HashTagManager.HashtagStyle.Style_3,
                HashTagManager.HashTagPosition.OutsideTop));
        CameraPreferences.writeHashTagList(RuntimeEnvironment.getApplication(), tags);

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
        assertEquals(10001, saved.get(2).mId);
        assertEquals("#mine", saved.get(2).mText);
        assertEquals(Arrays.asList(10001), CameraPreferences.readNewHashtags(activity));
    }
}
