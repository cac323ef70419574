/*
 * Image button that cycles through drawables listed in an array resource given in XML, keeping the
 * index of the image shown. Each click advances the index, wraps to zero after the last image, and
 * reports the new index to a listener flagged as user-driven. Programmatic selection reports the
 * same way, flagged false. Only the constructor that takes attributes loads the images.
 */
package com.bratevik.sticker.beauty.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.ArrayRes;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.bratevik.sticker.beauty.R;

public class MultiToggleButton extends ImageButton {
    private static final String TAG = "MultiToggleButton";

    private int mSelectIndex = 0;
    private int[] mImageIds;

    private OnSelectedChangeListener mSelectedChangeListener;

    /**
     * Receives the new index after each selection change, together with whether a click caused it.
     */
    public interface OnSelectedChangeListener {
        void onSelectedChange(int selected, boolean fromUser);
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        mSelectedChangeListener = listener;
    }

    public MultiToggleButton(Context context) {
        super(context);
    }

    public MultiToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiToggleButton);
        @ArrayRes
        int iconIds = a.getResourceId(R.styleable.MultiToggleButton_toggle_icons, 0);
        Resources resources = context.getResources();
        mImageIds = getIds(resources, iconIds);

        // Shows the first image at construction; no listener can be attached yet, so nobody is
        // notified.
        if (mImageIds != null && mImageIds.length > 0) {
            setSelectIndex(0);
        }
        a.recycle();
    }

    public MultiToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performClick() {
        boolean click = super.performClick();
        // With one image or none, a click changes nothing. With three images, index 2 wraps to 0.
        if (mImageIds != null && mImageIds.length > 1) {
            mSelectIndex++;
            if (mSelectIndex >= mImageIds.length) {
                mSelectIndex = 0;
            }

            setSelectIndex(mSelectIndex, true);
        }

        return click;
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }

    public void setSelectIndex(int index) {
        setSelectIndex(index, false);
    }

    public void setSelectIndex(int index, boolean fromUser) {
        // Out-of-range indexes fall back to 0, so setSelectIndex(5) on three images shows the
        // first. At least one image id must be loaded, since even the fallback index is read.
        if (index < 0 || index >= mImageIds.length) {
            index = 0;
        }

        setImageResource(mImageIds[index]);
        mSelectIndex = index;

        if (mSelectedChangeListener != null) {
            mSelectedChangeListener.onSelectedChange(mSelectIndex, fromUser);
        }
    }

    private int[] getIds(Resources resources, int resId) {
        // A missing toggle_icons attribute yields 0, which returns null and leaves the button with
        // no images.
        if (resId == 0)
            return null;

        TypedArray typedArray = resources.obtainTypedArray(resId);
        final int count = typedArray.length();
        final int[] ids = new int[count];
        for (int i = 0; i < count; i++) {
            // Entries that are not resource references are stored as 0.
            ids[i] = typedArray.getResourceId(i, 0);
        }

        typedArray.recycle();
        return ids;
    }
}
