/*
 * Restyles the row that a SwitchPreference binds. After the framework binds the view, it sets a
 * minimum row height and walks the child views recursively. TextViews get the title font size, and
 * the stored color once setTextColor has been called. The first Switch met in a group gets tuned
 * on Jelly Bean and later. setTextColor only records the color, so it shows on the next bind.
 */
package com.android.jcam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.bratevik.sticker.beauty.R;
import com.drarerix.utils.DisplayUtil;

public class MySwitchPreference extends SwitchPreference {
    /**
     * Stays false until setTextColor is called, so titles keep their theme color by default;
     * nothing sets it back to false.
     */
    private boolean mChangeTextColor = false;
    private int mTextColor;

    public MySwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextColor(int color) {
        mChangeTextColor = true;
        mTextColor = color;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Only a ViewGroup root is restyled; any other bound view is left as the framework made
        // it.
        if(view instanceof ViewGroup) {
            view.setMinimumHeight(getContext().getResources().
                    getDimensionPixelSize(R.dimen.setting_min_height));
            setLayout((ViewGroup)view);
        }
    }

    @SuppressLint("NewApi")
    private void setLayout(ViewGroup view) {
        Resources res = getContext().getResources();
        int count = view.getChildCount();
        for(int i = 0; i < count; i++) {
            View child = view.getChildAt(i);
            // Switch is itself a TextView subclass, so it must be tested before the TextView
            // branch or it would get the title font size instead.
            if(child instanceof Switch) {
                Switch switchView = (Switch) child;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    switchView.setSwitchMinWidth(DisplayUtil.dpToPixel(20));
                    switchView.setThumbTextPadding(DisplayUtil.dpToPixel(5));
                    switchView.setSwitchTextAppearance(getContext(), R.style.SwitchTextAppearance);
                }
                // Ends this group's loop at the first Switch, so siblings after it are not styled;
                // in a nested call only the inner group's walk stops.
                break;
            } else if(child instanceof TextView) {
                TextView tv = (TextView)child;
                // getDimension already returns scaled pixels, so the size is applied as raw pixels
                // to avoid scaling it twice.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        res.getDimension(R.dimen.setting_title_font_size));
                if(mChangeTextColor) {
                    tv.setTextColor(mTextColor);
                }
            } else if(child instanceof ViewGroup){
                setLayout((ViewGroup)child);
            }
        }
    }
}
