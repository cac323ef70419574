/*
 * Stand-in for the HListView library's AbsHListView (it.sephiroth.android.library.widget), which
 * no registry serves: the scroll listener and the single-choice checked state SubMenuLayout uses.
 * Own code, part of the small horizontal list in HListView.java.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;

public abstract class AbsHListView extends AdapterView<ListAdapter> {

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(AbsHListView view, int scrollState);

        void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    protected OnScrollListener mOnScrollListener;
    protected int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private int mChoiceMode = AbsListView.CHOICE_MODE_NONE;
    private int mCheckedPosition = -1;

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    protected void reportScrollState(int state) {
        if (state != mScrollState) {
            mScrollState = state;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, state);
            }
        }
    }

    /**
     * The checked row is forgotten here even in single choice; the library, like AbsListView,
     * keeps its checked items when the mode changes, except for multiple modal choice.
     */
    public void setChoiceMode(int choiceMode) {
        mChoiceMode = choiceMode;
        mCheckedPosition = -1;
    }

    /**
     * Only single choice is kept: checking a row unchecks the one before. The rows are bound
     * again so they show the new state.
     */
    public void setItemChecked(int position, boolean value) {
        if (mChoiceMode == AbsListView.CHOICE_MODE_NONE) {
            return;
        }
        if (value) {
            mCheckedPosition = position;
        } else if (mCheckedPosition == position) {
            mCheckedPosition = -1;
        }
        onCheckedChanged();
    }

    public boolean isItemChecked(int position) {
        return mChoiceMode != AbsListView.CHOICE_MODE_NONE && position == mCheckedPosition;
    }

    protected abstract void onCheckedChanged();
}
