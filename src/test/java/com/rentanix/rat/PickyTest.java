/*
 * Checks Picky's product recommendations against the loopback tracking server: the request's
 * query, the listener's result or failure, the parsed product list, and the impression and click
 * tags that displaying and clicking products send, all over https.
 */
package com.rentanix.rat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class PickyTest {

    /**
     * Three entries: the second has no p_no and must be skipped, the first has a null cate1, and
     * the third has a thumb.
     */
    private static final String PRODUCTS = "{\"data\":{\"products\":["
            + "{\"p_no\":\"11\",\"p_name\":\"Lens\",\"price\":\"900\",\"cate1\":null},"
            + "{\"p_name\":\"no number\"},"
            + "{\"p_no\":\"12\",\"p_name\":\"Tripod\",\"thumb\":\"t.png\"}]}}";

    private TrackingServer mServer;
    private Picky mPicky;
    private String mReceived;
    /**
     * The listener sets one of these two fields, and receiveProducts waits until either is set.
     */
    private boolean mFailed;

    private final PickyListener mListener = new PickyListener() {
        @Override
        public void onReceive(String result) {
            mReceived = result;
        }

        @Override
        public void onFailedToReceive() {
            mFailed = true;
        }
    };

    @Before
    public void setUp() throws Exception {
        mServer = new TrackingServer();
        // "home" is the channel that is later sent as ch with a click.
        mPicky = new Picky(RuntimeEnvironment.getApplication(), "home");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private void receiveProducts() throws Exception {
        mServer.body = PRODUCTS;
        // Tag VIEW, product 10 and count 2 come back as the query parameters tag=view, item=10 and
        // count=2.
        mPicky.recomProdByProd(Picky.Tag.VIEW, "10", 2, mListener);
        assertTrue(TrackingServer.await(() -> mReceived != null || mFailed));
    }

    @Test
    public void recommendationsByProductReachTheListener() throws Exception {
        receiveProducts();

        // The listener receives the data object as a JSON string, so the expected value is that
        // object as re-serialized by JSONObject, not a slice of PRODUCTS.
        assertEquals(new JSONObject(PRODUCTS).getString("data"), mReceived);
        Uri asked = Uri.parse(mServer.last("/data/recommend/products").toString());
        assertEquals("view", asked.getQueryParameter("tag"));
        assertEquals("10", asked.getQueryParameter("item"));
        assertEquals("2", asked.getQueryParameter("count"));
        assertEquals(DeviceIdentifier.udid, asked.getQueryParameter("udid"));
        // the entry without p_no is skipped
        assertEquals(2, mPicky.recomListSize());
        assertEquals("Lens", mPicky.displayProduct(0).productName);
        assertNull(mPicky.displayProduct(0).category1);
        assertEquals("t.png", mPicky.displayProduct(1).thumbUrl);
        // Only two products were kept, so index 2 gives null.
        assertNull(mPicky.displayProduct(2));
    }

    @Test
    public void anHttpErrorReportsAFailure() throws Exception {
        // With a 500 answer the listener gets onFailedToReceive and never onReceive.
        mServer.status = 500;
        receiveProducts();

        assertTrue(mFailed);
        assertNull(mReceived);
    }

    @Test
    public void displayAndClickSendOneImpressionAndOneClick() throws Exception {
        receiveProducts();

        mPicky.displayProduct(0);
        assertTrue(TrackingServer.await(() -> mPicky.impressionSent));
        // A second display before any click sends no further impression, which the count of one
        // below confirms.
        mPicky.displayProduct(1);
        PickyProduct clicked = mPicky.clickProduct(1);
        assertTrue(TrackingServer.await(() -> mServer.count("/rat/tag/click") == 1));
        // Waiting 300 ms on a condition that never holds lets any stray extra tag arrive before
        // counting.
        TrackingServer.await(() -> false, 300);

        assertEquals(1, mServer.count("/rat/tag/imp"));
        Uri click = Uri.parse(mServer.last("/rat/tag/click").toString());
        assertEquals(clicked.productNo, click.getQueryParameter("item"));
        assertEquals("home", click.getQueryParameter("ch"));
        // after a click the next display is a new impression
        mPicky.displayProduct(0);
        assertTrue(TrackingServer.await(() -> mServer.count("/rat/tag/imp") == 2));
    }

    @Test
    public void theAdvertisingIdAndTrackingKeyTravelOverHttps() throws Exception {
        receiveProducts();
        mPicky.displayProduct(0);
        mPicky.clickProduct(0);
        // The recommendation request, one impression and one click make three requests.
        assertTrue(TrackingServer.await(() -> mServer.requests.size() == 3));

        for (URI uri : mServer.requests) assertEquals(uri.toString(), "https", uri.getScheme());
    }
}
