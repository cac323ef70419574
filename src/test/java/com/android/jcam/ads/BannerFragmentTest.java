/*
 * Inflates the photo review layout, whose BannerFragment is declared in it, asks it for an ad and
 * pumps the main looper until it has filled its view. The tests check the view's single child: the
 * default image when offline, or Facebook's ad when Facebook's test flag is on.
 */
package com.android.jcam.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratevik.sticker.beauty.R;
import com.facebook.ads.NativeAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerFragmentTest {

    private final FragmentActivity mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @After
    public void noAdsDeliver() {
        // The flag is static, so it is turned off for the next test.
        NativeAd.setTestAdsLoad(false);
    }

    /** The photo review's layout with its gallery banner; the review asks it for an ad. */
    private ViewGroup showReviewBanner() {
        // Inflating the layout creates the BannerFragment declared in it, which is then found by
        // its id.
        mActivity.setContentView(R.layout.fragment_photo_view);
        BannerFragment banner = (BannerFragment) mActivity.getSupportFragmentManager()
                .findFragmentById(R.id.photo_view_banner);
        // Finishes the fragment's setup before refreshAd is called.
        shadowOf(Looper.getMainLooper()).idle();
        banner.refreshAd();
        // Five rounds let the chained network answers finish.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (ViewGroup) banner.getView();
    }

    @Test
    public void offlineTheDefaultImageShows() {
        // No active network makes the device offline.
        shadowOf((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        ViewGroup container = showReviewBanner();
        assertEquals(1, container.getChildCount());
        ImageView image = (ImageView) container.getChildAt(0);
        // The drawable must come from this resource, not just be any image.
        assertEquals(R.drawable.homebanner_pinkie, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void facebookShowsItsAdWhenAdMobFails() {
        // Only Facebook's flag is on, so the request before it fails and Facebook's ad is shown.
        NativeAd.setTestAdsLoad(true);
        ViewGroup container = showReviewBanner();
        assertEquals(1, container.getChildCount());
        assertTrue(shadowOf(container).innerText().contains("Facebook test ad"));
    }
}
