/*
 * Follows the purchase flow behind IAPButton, which reads a Base64 JSON config from its content
 * description. An unpaid checkout shows a failure toast and leaves ads on. A recorded test
 * purchase switches ads off, sets the configured preference and logs the event. Both outcomes are
 * also posted to a server under the SdkApi tag, which this test waits for.
 */
package com.facebook.adx.custom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.facebook.adx.commons.AppConfig;
import com.facebook.adx.iap.IapHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IAPButtonTest {

    private static final String SKU = "vip";

    @Test
    public void unpaidLeavesAdsOnAndAPurchaseRemovesThem() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AppConfig config = AppConfig.getInstance(activity);
        // The billing helper is set up and the main looper idled before the button is made.
        IapHelper.getInstance(activity).init();
        shadowOf(Looper.getMainLooper()).idle();

        // param, param_value and param_type name the preference the purchase sets: "vip" as
        // boolean true.
        String json = "{\"type\":\"monthly\",\"sku\":\"" + SKU + "\",\"param\":\"vip\","
                + "\"param_value\":\"true\",\"param_type\":\"boolean\"}";
        new IAPButton(activity, Robolectric.buildAttributeSet().addAttribute(android.R.attr.contentDescription,
                Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP)).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Payment failed, please try again!", ShadowToast.getTextOfLatestToast());
        assertFalse(config.isRemoveAds());

        BillingProcessor.recordTestPurchase(SKU);
        assertTrue(config.isRemoveAds());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("vip", false));
        assertTrue(logged("adx", "event PURCHASED Bundle[{productId=" + SKU + "}]"));
        // Both logs (the unpaid checkout's error and the purchase) are posted to a server that
        // cannot be had: each request ends in its error path.
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag("SdkApi").size() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, ShadowLog.getLogsForTag("SdkApi").size());
        assertTrue(logged("SdkApi", "request failed: java.net.ConnectException"));
        // Drains the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String tag, String start) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        for (ShadowLog.LogItem item : logs) {
            // Prefix match, so the rest of the message may vary.
            if (item.msg.startsWith(start)) return true;
        }
        return false;
    }
}
