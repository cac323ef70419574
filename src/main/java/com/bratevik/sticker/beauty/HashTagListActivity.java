package com.bratevik.sticker.beauty;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.bratevik.sticker.beauty.submenu.HashTagManager;

import java.util.ArrayList;

/**
 * The hashtag list editor that the mask submenu's add button opens: lists the saved hashtags and
 * adds a typed one, which the hashtag tab then shows marked as new.
 */
public class HashTagListActivity extends Activity {
    private static final String TAG = "HashTagListActivity";

    private ArrayList<HashTagManager.HashTag> mHashTags;
    private ArrayAdapter<String> mAdapter;
    private EditText mHashTagText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hashtag_list);

        mHashTags = CameraPreferences.readHashTagList(this);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        for (HashTagManager.HashTag hashTag : mHashTags) {
            mAdapter.add(hashTag.mText);
        }
        ((ListView) findViewById(R.id.hashtag_list)).setAdapter(mAdapter);

        mHashTagText = (EditText) findViewById(R.id.hashtag_text);
        findViewById(R.id.btn_hashtag_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addHashTag(mHashTagText.getText().toString().trim());
            }
        });
    }

    private void addHashTag(String text) {
        if (text.isEmpty()) {
            return;
        }
        // Custom ids take the first free id from 10000 on, the range the mask menus read as hashtags.
        HashTagManager.HashTag hashTag = new HashTagManager.HashTag(HashTagManager.generateHashTagId(mHashTags),
                text, HashTagManager.HashtagStyle.getDefault(), HashTagManager.HashTagPosition.getDefault());
        Log.d(TAG, "addHashTag, id:" + hashTag.mId);
        mHashTags.add(hashTag);
        CameraPreferences.writeHashTagList(this, mHashTags);
        CameraPreferences.addNewHashtag(this, hashTag.mId);
        mAdapter.add(text);
        mHashTagText.setText("");
    }
}
