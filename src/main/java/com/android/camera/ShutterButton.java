/*
 * Reports each change of the view's pressed state, and each click made while it is visible, to one
 * optional listener; the click goes out after the view's own click handling.
 */
package com.android.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The shutter. Pressing it tells the listener focus(true), letting go focus(false), and a click
 * takes the picture.
 */
public class ShutterButton extends ImageView {

    private OnShutterButtonListener mListener;
    /**
     * The last pressed state reported. The drawable state also changes for focus or selection, and
     * those changes must not repeat a focus call.
     */
    private boolean mOldPressed;

    public interface OnShutterButtonListener {
        public void onShutterButtonFocus(boolean pressed);

        public void onShutterButtonClick();
    }

    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An ImageView takes no clicks by itself.
        setClickable(true);
    }

    public void setOnShutterButtonListener(OnShutterButtonListener listener) {
        mListener = listener;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        boolean pressed = isPressed();
        if (pressed != mOldPressed) {
            mOldPressed = pressed;
            if (mListener != null) {
                mListener.onShutterButtonFocus(pressed);
            }
        }
    }

    @Override
    public boolean performClick() {
        boolean result = super.performClick();
        // A hidden shutter still runs the view's own click handling but tells the listener
        // nothing.
        if (mListener != null && getVisibility() == VISIBLE) {
            mListener.onShutterButtonClick();
        }
        return result;
    }
}
