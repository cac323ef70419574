/*
 * Wraps a seek bar and a text label found by id among its children, exposing range, progress and
 * listener setup, plus a label that fades out after each update. Every method checks the found
 * views for null. Before the children exist, calls therefore do nothing, return zero, or report no
 * match.
 */
package com.bratevik.sticker.beauty.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratevik.sticker.beauty.R;

public class HorizontalSeekbar extends LinearLayout {
    private SeekBar mSeekBar;
    private TextView mTextView;

    public HorizontalSeekbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSeekBar = (SeekBar) findViewById(R.id.horizontal_seekbar);
        mTextView = (TextView) findViewById(R.id.seekbar_text);
    }

    public void init(int maxProgress, int initialProgress, SeekBar.OnSeekBarChangeListener l) {
        // Looks the views up again instead of relying on the fields set in onFinishInflate, so
        // they match the current children whenever init is called.
        mSeekBar = (SeekBar) findViewById(R.id.horizontal_seekbar);
        mTextView = (TextView) findViewById(R.id.seekbar_text);
        if (mSeekBar != null) {
            mSeekBar.setMax(maxProgress);
            mSeekBar.setProgress(initialProgress);
            mSeekBar.setOnSeekBarChangeListener(l);
        }
    }

    public int getMax() {
        return mSeekBar != null ? mSeekBar.getMax() : 0;
    }

    public void setProgress(int progress) {
        if (mSeekBar != null) {
            mSeekBar.setProgress(progress);
        }
    }

    public boolean isEqual(SeekBar seekBar) {
        return mSeekBar != null && mSeekBar == seekBar;
    }

    public void setText(String text) {
        if (mTextView == null)
            return;
        mTextView.setText(text);
        // Alpha is reset to fully visible before the fade is scheduled. The label then stays shown
        // for 1000 ms and fades to zero over 300 ms.
        mTextView.setAlpha(1);
        mTextView.clearAnimation();
        mTextView.animate().setStartDelay(1000).setDuration(300).alpha(0).start();
    }
}
