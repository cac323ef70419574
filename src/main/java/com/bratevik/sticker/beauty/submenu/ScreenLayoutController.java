/*
 * Links the screen-layout toggle button to the GL renderer's square-boundary mode and to the
 * stored preference. The button's listener switches the renderer (index 0 turns the square
 * boundary off, any other index turns it on) and saves the index only when the user made the
 * change. initialize applies the saved index to the button; the renderer can be attached later,
 * and until then a selection is only saved.
 */
package com.bratevik.sticker.beauty.submenu;

import android.content.Context;
import android.view.View;

import com.bratevik.sticker.beauty.CameraPreferences;
import com.bratevik.sticker.beauty.ui.MultiToggleButton;
import com.drarerix.jimage.gl.GLFilterRenderer;

public class ScreenLayoutController {
    private static final String TAG = "ScreenLayoutController";
    private MultiToggleButton mButton;
    private GLFilterRenderer mFilterRenderer;
    private Context mContext;

    public ScreenLayoutController(Context context, View button) {
        mContext = context;
        // A view that is not a MultiToggleButton leaves mButton null and registers no listener.
        if (button instanceof MultiToggleButton) {
            mButton = (MultiToggleButton) button;
            mButton.setOnSelectedChangeListener(new MultiToggleButton.OnSelectedChangeListener() {

                @Override
                public void onSelectedChange(int index, boolean fromUser) {
                    if (mFilterRenderer != null) {
                        if (index == 0) {
                            mFilterRenderer.setBoundarySquare(false);
                        } else {
                            mFilterRenderer.setBoundarySquare(true);
                        }
                    }
                    // Only user changes are saved, so setSelectIndex in initialize can restore the
                    // stored index without writing it back.
                    if (fromUser) {
                        CameraPreferences.writeScreenLayout(mContext, index);
                    }
                }

            });
        }
    }

    /**
     * Needs a MultiToggleButton from the constructor, since mButton is dereferenced here without a
     * check.
     */
    public void initialize() {
        int screenLayout = CameraPreferences.readScreenLayout(mContext);
        mButton.setSelectIndex(screenLayout);
        enableUI(true);
    }

    public void setFilterRenderer(GLFilterRenderer renderer) {
        mFilterRenderer = renderer;
    }

    public void enableUI(boolean enable) {
        if (mButton != null) {
            mButton.setEnabled(enable);
            // A disabled button is also dimmed to half opacity; enabling restores full opacity.
            mButton.setAlpha(enable ? 1.0f : 0.5f);
        }
    }
}
