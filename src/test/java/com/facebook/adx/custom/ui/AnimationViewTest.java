/*
 * Checks AnimationView, which reads a Base64 JSON config from its content description. It covers a
 * frame animation that plays once and then stays on its last frame. It also covers click targets
 * that open the feedback screen or the game page with a url extra.
 */
package com.facebook.adx.custom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Base64;

import com.facebook.adx.ads.webview.GameActivity;
import com.facebook.adx.feedback.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Native graphics give real bitmap pixels, which centre() compares between frames.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimationViewTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void animatesItsFramesOnceAndOpensFeedback() {
        // Three images, 50 ms apart, played once.
        AnimationView view = new AnimationView(activity, config("{\"name\":\"promo/promo_{num}.png\","
                + "\"image\":3,\"interval\":50,\"repeat\":1,\"target\":\"feedback\"}"));
        int first = centre(view);
        // Each 50 ms of looper time moves the animation one frame on; frames are told apart by
        // their centre pixel, so the three images must differ there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        int second = centre(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        int third = centre(view);
        assertNotEquals(first, second);
        assertNotEquals(second, third);
        assertNotEquals(first, third);
        // A further second would pass many more frames if repeat were ignored; with repeat 1 the
        // third frame stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(third, centre(view));

        view.performClick();
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webviewTargetOpensTheGamePageWithItsUrl() {
        AnimationView view = new AnimationView(activity,
                config("{\"name\":\"n\",\"target\":\"webview\",\"url\":\"https://a.example/g\"}"));
        view.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://a.example/g", intent.getStringExtra("url"));
    }

    /** The view's config, Base64 JSON in its content description. */
    private static AttributeSet config(String json) {
        // NO_WRAP keeps the Base64 text on one line.
        return Robolectric.buildAttributeSet().addAttribute(android.R.attr.contentDescription,
                Base64.encodeToString(json.getBytes(), Base64.NO_WRAP)).build();
    }

    private static int centre(AnimationView view) {
        // Fails with a ClassCastException unless the view's drawable is a BitmapDrawable.
        android.graphics.Bitmap frame = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
    }
}
