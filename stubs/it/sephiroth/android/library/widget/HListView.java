/*
 * Stand-in for the HListView library's HListView (it.sephiroth.android.library.widget), which no
 * registry serves: a small working horizontal list with the members SubMenuLayout calls. Own
 * code; every row of the adapter is a child laid out left to right (no view recycling), dragged
 * and flung with the finger, tapped and long-pressed through the AdapterView listeners.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * Lays out adapter rows edge to edge and scrolls the strip through its own scroll x, which
 * scrollToX keeps between 0 and the content width minus the view width. A data or checked-state
 * change only marks the rows stale and requests layout. onLayout then rebinds the rows, or
 * onMeasure does when the height wraps. It places them, and only after that applies a selection
 * that was put off while layout was pending. Touches go through a GestureDetector for drag, fling,
 * tap and long press, and the scroll listener hears the state move among touch scroll, fling and
 * idle.
 */
public class HListView extends AbsHListView {
    private static final int SMOOTH_SCROLL_DURATION = 250;

    private ListAdapter mAdapter;
    private boolean mDataChanged;
    private int mContentWidth;
    private int mPendingPosition = -1;
    private int mPendingLeft;
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onCheckedChanged();
        }

        @Override
        public void onInvalidated() {
            onCheckedChanged();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScrollState != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    reportScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                scrollToX(getScrollX() + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, getMaxScrollX(), 0, 0);
                reportScrollState(OnScrollListener.SCROLL_STATE_FLING);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int position = getPositionAt(e.getX());
                if (position >= 0) {
                    performItemClick(getChildAt(position), position, mAdapter.getItemId(position));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int position = getPositionAt(e.getX());
                if (position >= 0 && mOnItemLongClickListener != null
                        && mOnItemLongClickListener.onItemLongClick(HListView.this, getChildAt(position),
                        position, mAdapter.getItemId(position))) {
                    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                }
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        removeAllViewsInLayout();
        scrollTo(0, 0);
        onCheckedChanged();
    }

    /**
     * Rows are bound again at the next layout, when the list's height is known.
     */
    @Override
    protected void onCheckedChanged() {
        mDataChanged = true;
        requestLayout();
        invalidate();
    }

    /**
     * A single tap checks the row in single-choice mode, then tells the listener.
     */
    private boolean performItemClick(View view, int position, long id) {
        setItemChecked(position, true);
        playSoundEffect(SoundEffectConstants.CLICK);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(this, view, position, id);
            return true;
        }
        return false;
    }

    private void bindChildren() {
        mDataChanged = false;
        int count = getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View child = mAdapter.getView(i, old, this);
            if (child == null) {
                child = new View(getContext());
            }
            if (child != old) {
                if (old != null) {
                    removeViewsInLayout(i, 1);
                }
                LayoutParams params = child.getLayoutParams();
                addViewInLayout(child, i, params != null ? params : generateDefaultLayoutParams(), true);
            }
        }
        if (getChildCount() > count) {
            removeViewsInLayout(count, getChildCount() - count);
        }
    }

    private void measureRow(View child, int height) {
        LayoutParams params = child.getLayoutParams();
        int widthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec;
        if (params.height >= 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        } else if (height < 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(height,
                    params.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        }
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Wraps the tallest row.
            if (mDataChanged) {
                bindChildren();
            }
            int tallest = 0;
            for (int i = 0; i < getChildCount(); i++) {
                measureRow(getChildAt(i), -1);
                tallest = Math.max(tallest, getChildAt(i).getMeasuredHeight());
            }
            tallest += getPaddingTop() + getPaddingBottom();
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(height, tallest) : tallest;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mDataChanged) {
            bindChildren();
        }
        int top = getPaddingTop();
        int height = b - t - top - getPaddingBottom();
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureRow(child, height);
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        mContentWidth = x + getPaddingRight();
        if (mPendingPosition >= 0) {
            int position = mPendingPosition;
            mPendingPosition = -1;
            setSelectionFromLeft(position, mPendingLeft);
        } else {
            scrollToX(getScrollX());
        }
        reportScroll();
    }

    private int getMaxScrollX() {
        return Math.max(0, mContentWidth - getWidth());
    }

    private void scrollToX(int x) {
        scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), 0);
    }

    private boolean isLayoutPending() {
        return mDataChanged || isLayoutRequested() || getChildCount() != getCount();
    }

    /**
     * The row under x (in view coordinates), or -1.
     */
    private int getPositionAt(float x) {
        x += getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        reportScroll();
    }

    private void reportScroll() {
        int count = getChildCount();
        if (mOnScrollListener == null || count == 0) {
            return;
        }
        int left = getScrollX() + getPaddingLeft();
        int right = getScrollX() + getWidth() - getPaddingRight();
        int first = 0;
        while (first < count - 1 && getChildAt(first).getRight() <= left) {
            first++;
        }
        int last = first;
        while (last < count - 1 && getChildAt(last + 1).getLeft() < right) {
            last++;
        }
        mOnScrollListener.onScroll(this, first, last - first + 1, count);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollToX(mScroller.getCurrX());
            postInvalidateOnAnimation();
        } else if (mScrollState == OnScrollListener.SCROLL_STATE_FLING) {
            reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && mScrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
        }
        return true;
    }

    public void setSelection(int position) {
        setSelectionFromLeft(position, getPaddingLeft());
    }

    /**
     * Scrolls at once so that the row's left edge is x pixels from the list's left edge.
     */
    public void setSelectionFromLeft(int position, int x) {
        mScroller.forceFinished(true);
        if (isLayoutPending()) {
            mPendingPosition = position;
            mPendingLeft = x;
            return;
        }
        if (position >= 0 && position < getChildCount()) {
            scrollToX(getChildAt(position).getLeft() - x);
        }
    }

    public void smoothScrollBy(int distance, int duration) {
        int from = getScrollX();
        int to = Math.max(0, Math.min(from + distance, getMaxScrollX()));
        mScroller.forceFinished(true);
        if (to == from) {
            return;
        }
        mScroller.startScroll(from, 0, to - from, 0, duration);
        reportScrollState(OnScrollListener.SCROLL_STATE_FLING);
        postInvalidateOnAnimation();
    }

    public void smoothScrollToPositionFromLeft(int position, int offset, int duration) {
        if (isLayoutPending()) {
            setSelectionFromLeft(position, offset);
        } else if (position >= 0 && position < getChildCount()) {
            smoothScrollBy(getChildAt(position).getLeft() - offset - getScrollX(), duration);
        }
    }

    /**
     * Scrolls the least distance that brings the whole row into view.
     */
    public void smoothScrollToPosition(int position) {
        if (isLayoutPending() || position < 0 || position >= getChildCount()) {
            return;
        }
        View child = getChildAt(position);
        int left = getScrollX() + getPaddingLeft();
        int right = getScrollX() + getWidth() - getPaddingRight();
        if (child.getLeft() < left) {
            smoothScrollBy(child.getLeft() - left, SMOOTH_SCROLL_DURATION);
        } else if (child.getRight() > right) {
            smoothScrollBy(child.getRight() - right, SMOOTH_SCROLL_DURATION);
        }
    }
}
