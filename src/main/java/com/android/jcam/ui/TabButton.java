/*
 * Builds a tab from an inflated layout holding a title text and an underline bar. The title comes
 * from a string resource or from the first attribute of the TabButton styleable. Selection
 * recolors both parts: violet text and bar when selected, gray text and a transparent bar
 * otherwise.
 */
package com.android.jcam.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevik.sticker.beauty.R;

public class TabButton extends LinearLayout {

    View mUnderBar;
    TextView mTextView;

    public TabButton(Context context, int titleId ) {
        super(context);

        String title = context.getResources().getString(titleId);

        init(context, title);
    }

    public TabButton(Context context,
                     @Nullable AttributeSet attrs) {
        super(context, attrs);
        String title = "";

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.TabButton);
            if (a != null) {
                // Reads index 0 of the styleable as the title; when the attribute is absent the
                // value may be null, and it is passed to setText unchanged.
                title = a.getString(0);
                a.recycle();
            }
        }

        init(context, title);
    }

    private void init(Context context, String title) {
        LayoutInflater inflater
                = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with this as parent only to get layout params, then added so that it fills the
        // whole button.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.tap_button, this, false);

        if (layout != null) {
            mUnderBar = layout.findViewById(R.id.tab_underbar);
            mTextView = (TextView) layout.findViewById(R.id.tab_title);

            if (mTextView != null) {
                mTextView.setText(title);
            }

            addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    public String getTitle() {
        if (mTextView != null) {
            return mTextView.getText().toString();
        }

        // Empty when the layout has no title view.
        return "";
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Both colors are loaded from resources again on every call.
        int violetColor
                = getResources().getColor(com.android.camera2.R.color.j_violet);
        int grayColor
                = getResources().getColor(com.android.camera2.R.color.j_gray);

        if (selected) {
            if (mTextView != null) {
                mTextView.setTextColor(violetColor);
            }
            if (mUnderBar != null) {
                mUnderBar.setBackgroundColor(violetColor);
            }
        } else {
            if (mTextView != null) {
                mTextView.setTextColor(grayColor);
            }
            if (mUnderBar != null) {
                mUnderBar.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        super.setMinimumWidth(minWidth);

        if (mTextView != null) {
            mTextView.setMinimumWidth(minWidth);
        }
    }
}
