/*
 * Checks the WebView bridge: it turns JavaScript on, registers itself as ADLIB_RAT, sends each
 * custom tag with valid JSON data as one https request to the tracking server, and reports the
 * test application's package name.
 */
package com.rentanix.rat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ADLIBrHybridInterfaceTest {

    private TrackingServer mServer;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test points the proxy settings at loopback and records each request;
        // tearDown stops it.
        mServer = new TrackingServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void theBridgeSendsCustomTagsAndAnswersThePackage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WebView wv = new WebView(context);
        ADLIBrHybridInterface.enableBridgeScript(wv, context);
        assertTrue(wv.getSettings().getJavaScriptEnabled());
        ADLIBrHybridInterface bridge =
                (ADLIBrHybridInterface) shadowOf(wv).getJavascriptInterface("ADLIB_RAT");

        bridge.sendCustomTag("login", "{\"user\":\"a\"}");
        assertTrue(TrackingServer.await(() -> mServer.count("/rat/tag/custom") == 1));
        // Data that is not JSON sends nothing, so the count reaches only two with the next tag.
        bridge.sendCustomTag("broken", "not json");
        bridge.sendCustomTagExtra("buy", "{\"item\":\"11\"}", "checkout");
        assertTrue(TrackingServer.await(() -> mServer.count("/rat/tag/custom") == 2));
        // A condition that never holds simply waits 300 ms, letting any late extra request arrive
        // before the count is checked.
        TrackingServer.await(() -> false, 300);

        assertEquals(2, mServer.count("/rat/tag/custom"));
        Uri tag = Uri.parse(mServer.requests.get(0).toString());
        assertEquals("https", tag.getScheme());
        assertEquals("login", tag.getQueryParameter("tag"));
        assertEquals("a", new JSONObject(tag.getQueryParameter("data")).getString("user"));
        // The third argument of sendCustomTagExtra travels as the event parameter.
        assertEquals("checkout", Uri.parse(mServer.requests.get(1).toString()).getQueryParameter("event"));
        assertEquals("com.lorritia.test", bridge.getPkgName());
    }
}
