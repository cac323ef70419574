/*
 * Keeps mHashTags and the adapter's texts in the same order, so a list row's position is the
 * hashtag's index. Every add, save or delete writes the whole list back through CameraPreferences.
 * mEditing decides whether the button adds or saves, and showList ends editing by rebuilding the
 * rows from mHashTags and resetting the field and the button.
 */
package com.bratevik.sticker.beauty;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.bratevik.sticker.beauty.submenu.HashTagManager;

import java.util.ArrayList;

/**
 * The hashtag list editor that the mask submenu's add button opens: lists the saved hashtags and
 * adds a typed one, which the hashtag tab then shows marked as new. A tap on a listed hashtag
 * loads it for editing, a long press deletes it; each takes a style and a position.
 */
public class HashTagListActivity extends Activity {
    private static final String TAG = "HashTagListActivity";

    /**
     * Read once in onCreate and changed in place afterwards; the adapter rows mirror it index for
     * index.
     */
    private ArrayList<HashTagManager.HashTag> mHashTags;
    private ArrayAdapter<String> mAdapter;
    private EditText mHashTagText;
    private Spinner mStyleSpinner;
    private Spinner mPositionSpinner;
    private Button mAddButton;
    // The hashtag being edited, or null while the button adds a new one.
    private HashTagManager.HashTag mEditing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hashtag_list);

        mHashTags = CameraPreferences.readHashTagList(this);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        for (HashTagManager.HashTag hashTag : mHashTags) {
            mAdapter.add(hashTag.mText);
        }
        ListView list = (ListView) findViewById(R.id.hashtag_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is also the index into mHashTags, because both were filled in
                // the same order.
                editHashTag(mHashTags.get(position));
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Deleting also ends any edit in progress, because deleteHashTag calls showList,
                // which clears mEditing.
                deleteHashTag(position);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        mStyleSpinner = (Spinner) findViewById(R.id.hashtag_style);
        // The spinners are filled from values() in declaration order, so an enum's ordinal is its
        // spinner position, which showStyle relies on.
        mStyleSpinner.setAdapter(new ArrayAdapter<HashTagManager.HashtagStyle>(this,
                android.R.layout.simple_spinner_item, HashTagManager.HashtagStyle.values()));
        mPositionSpinner = (Spinner) findViewById(R.id.hashtag_position);
        mPositionSpinner.setAdapter(new ArrayAdapter<HashTagManager.HashTagPosition>(this,
                android.R.layout.simple_spinner_item, HashTagManager.HashTagPosition.values()));
        showStyle(HashTagManager.HashtagStyle.getDefault(), HashTagManager.HashTagPosition.getDefault());

        mHashTagText = (EditText) findViewById(R.id.hashtag_text);
        mAddButton = (Button) findViewById(R.id.btn_hashtag_add);
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so text of only spaces becomes empty and both addHashTag and
                // saveHashTag ignore it.
                String text = mHashTagText.getText().toString().trim();
                if (mEditing != null) {
                    saveHashTag(text);
                } else {
                    addHashTag(text);
                }
            }
        });
    }

    private void showStyle(HashTagManager.HashtagStyle style, HashTagManager.HashTagPosition position) {
        mStyleSpinner.setSelection(style.ordinal());
        mPositionSpinner.setSelection(position.ordinal());
    }

    private HashTagManager.HashtagStyle selectedStyle() {
        // The cast holds because this spinner's adapter holds the enum values themselves.
        return (HashTagManager.HashtagStyle) mStyleSpinner.getSelectedItem();
    }

    private HashTagManager.HashTagPosition selectedPosition() {
        return (HashTagManager.HashTagPosition) mPositionSpinner.getSelectedItem();
    }

    private void addHashTag(String text) {
        if (text.isEmpty()) {
            return;
        }
        // Custom ids take the first free id from 10000 on, the range the mask menus read as hashtags.
        HashTagManager.HashTag hashTag = new HashTagManager.HashTag(HashTagManager.generateHashTagId(mHashTags),
                text, selectedStyle(), selectedPosition());
        Log.d(TAG, "addHashTag, id:" + hashTag.mId);
        // The list, its stored copy and the adapter all grow by the same item, so positions stay
        // aligned without a rebuild.
        mHashTags.add(hashTag);
        CameraPreferences.writeHashTagList(this, mHashTags);
        CameraPreferences.addNewHashtag(this, hashTag.mId);
        mAdapter.add(text);
        // The activity stays in add mode; only the typed text is cleared.
        mHashTagText.setText("");
    }

    private void editHashTag(HashTagManager.HashTag hashTag) {
        // This holds the element of mHashTags itself, so saveHashTag changes it in place and
        // writing mHashTags stores the change.
        mEditing = hashTag;
        mHashTagText.setText(hashTag.mText);
        showStyle(hashTag.mStyle, hashTag.mPosition);
        mAddButton.setText(R.string.hashtag_save);
    }

    // The edited hashtag keeps its id, so a mask selection of it stays.
    private void saveHashTag(String text) {
        if (text.isEmpty()) {
            return;
        }
        Log.d(TAG, "saveHashTag, id:" + mEditing.mId);
        mEditing.mText = text;
        mEditing.mStyle = selectedStyle();
        mEditing.mPosition = selectedPosition();
        // The whole list is written, and the edited element already sits in it.
        CameraPreferences.writeHashTagList(this, mHashTags);
        // The row's text may have changed, so the rows are rebuilt and the button goes back to
        // adding.
        showList();
    }

    private void deleteHashTag(int position) {
        // The other hashtags keep their ids; only the removed one leaves the stored list.
        HashTagManager.HashTag hashTag = mHashTags.remove(position);
        Log.d(TAG, "deleteHashTag, id:" + hashTag.mId);
        CameraPreferences.writeHashTagList(this, mHashTags);
        showList();
    }

    private void showList() {
        mEditing = null;
        // Rebuilt from mHashTags after every change, so each row again sits at its list index.
        mAdapter.clear();
        for (HashTagManager.HashTag hashTag : mHashTags) {
            mAdapter.add(hashTag.mText);
        }
        mHashTagText.setText("");
        mAddButton.setText(R.string.hashtag_add);
    }
}
