/*
 * Lets an image button be dragged under the finger once a touch passes a small threshold, clamped
 * inside a rectangle from setBoundary, and reports through a listener whether the gesture ended as
 * a tap or a drag. Dragging clears the pressed state, which is what ACTION_UP checks to pick the
 * callback.
 */
package com.android.jcam.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.drarerix.utils.DisplayUtil;

/**
 * An wrapper of [ImageView] but its position can be moved by dragging.
 *
 */
public class DragButton extends ImageView {

    private static final String TAG = "DragButton";

    /**
     * Converted from 10 dp to pixels; movement that stays within it on both axes still counts as a
     * tap.
     */
    private static final int MOVE_THRESHOLD = DisplayUtil.dpToPixel(10);
    private OnDragButtonListener mListener;
    private boolean mStartMove = false;
    private float mPressedX;
    private float mPressedY;
    private Rect mBoundary;
    private boolean mPressed = false;
    
    public interface OnDragButtonListener {
        public void onClick(View view);

        public void onDragFinished(View view);
    }
    
    public DragButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBoundary = new Rect();
    }

    public void setOnDragButtonListener(OnDragButtonListener l) {
        this.mListener = l;
    }
    
    /**
     * Limits are in the parent's coordinates, the same space as getX and getY.
     */
    public void setBoundary(int left, int top, int right, int bottom) {
        mBoundary.set(left, top, right, bottom);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mPressedX = (int) event.getX();
            mPressedY = (int) event.getY();
            mStartMove = false;
        } else if (action == MotionEvent.ACTION_UP) {
            // Still pressed only if no move passed the threshold, since dragging calls
            // setPressed(false).
            if (isPressed()) {
                mListener.onClick(this);
            } else {
                mListener.onDragFinished(this);
            }
            mStartMove = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Touch coordinates are local to the view, so dx is the finger's offset from its grab
            // point; e.g. view at x 100, grabbed at 20, finger now at 35 gives dx 15 and newX 115.
            float dx = event.getX() - mPressedX;
            float dy = event.getY() - mPressedY;
            float newX = getX() + dx;
            float newY = getY() + dy;

            if (!mStartMove) {
                if (Math.abs(dx) > MOVE_THRESHOLD || Math.abs(dy) > MOVE_THRESHOLD) {
                    mStartMove = true;
                }
            }
            
            if (mStartMove) {

                RectF rect = new RectF(newX, newY, getWidth() + newX, getHeight() + newY);
                
                if (rect.left < mBoundary.left)
                    rect.offset(mBoundary.left - rect.left, 0);
                
                if (rect.top < mBoundary.top)
                    rect.offset(0, mBoundary.top - rect.top);
                
                // Right is checked after left, so a view wider than the boundary ends up against
                // the right edge.
                if (rect.right > mBoundary.right)
                    rect.offset(mBoundary.right - rect.right, 0);
                
                if (rect.bottom > mBoundary.bottom)
                    rect.offset(0, mBoundary.bottom - rect.bottom);

                setX(rect.left);
                setY(rect.top);
                setPressed(false);
            }   
        }
        return super.onTouchEvent(event);
    }
}
