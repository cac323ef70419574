/*
 * Launches CameraActivity and checks that it holds the ad container and starts the Webview
 * activity. That activity then loads the bundled start page into a WebView.
 */
package com.lorritia.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.facebook.adx.webview.Webview;
import com.facebook.test.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Test
    public void launcherOpensTheStartPage() {
        CameraActivity activity = Robolectric.setupActivity(CameraActivity.class);
        assertTrue(activity.findViewById(R.id.adContainer) instanceof FrameLayout);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Webview.class.getName(), started.getComponent().getClassName());
        // The start page is a separate activity, built here from the very intent CameraActivity
        // sent.
        Webview page = Robolectric.buildActivity(Webview.class, started).setup().get();
        FrameLayout content = page.findViewById(android.R.id.content);
        // The WebView is expected as the first child of the content frame.
        assertEquals("file:///android_asset/html/start.html",
                shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }
}
