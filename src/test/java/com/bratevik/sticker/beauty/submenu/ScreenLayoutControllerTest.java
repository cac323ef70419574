/*
 * ScreenLayoutController ties a MultiToggleButton to the renderer's output ratio and stores the
 * choice through CameraPreferences. The test toggles once, then builds a second controller on a
 * fresh button and renderer to check that the stored choice is restored when it initializes.
 */
package com.bratevik.sticker.beauty.submenu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;

import com.bratevik.sticker.beauty.CameraPreferences;
import com.bratevik.sticker.beauty.R;
import com.bratevik.sticker.beauty.ui.MultiToggleButton;
import com.drarerix.jimage.gl.GLFilterRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenLayoutControllerTest {

    @Test
    public void theToggleSquaresTheRendererAndTheChoiceIsKept() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The caller's toggle names its icon array in its layout; any array serves here.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.toggle_icons, "@array/timer_icons").build();
        // Both buttons use the same attributes, so their index range matches.
        MultiToggleButton button = new MultiToggleButton(activity, attrs);
        GLFilterRenderer renderer = new GLFilterRenderer(activity);
        ScreenLayoutController controller = new ScreenLayoutController(activity, button);
        controller.setFilterRenderer(renderer);
        // With nothing stored, initialize leaves index 0, which gives a 3:4 output ratio of 0.75.
        controller.initialize();
        assertEquals(0.75f, renderer.getOutputRatio(), 0f);

        // One click moves the toggle to index 1, which makes the output square, ratio 1.0, and
        // stores layout 1.
        button.performClick();
        assertEquals(1.0f, renderer.getOutputRatio(), 0f);
        assertEquals(1, CameraPreferences.readScreenLayout(activity));

        // The next screen starts square.
        MultiToggleButton next = new MultiToggleButton(activity, attrs);
        GLFilterRenderer nextRenderer = new GLFilterRenderer(activity);
        ScreenLayoutController restored = new ScreenLayoutController(activity, next);
        restored.setFilterRenderer(nextRenderer);
        // initialize reads the stored layout, then sets both the new toggle's index and the new
        // renderer's ratio from it.
        restored.initialize();
        assertEquals(1, next.getSelectIndex());
        assertEquals(1.0f, nextRenderer.getOutputRatio(), 0f);
    }
}
