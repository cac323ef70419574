/*
 * Tests BannerFragmentLarge, which asks the networks for a native ad in a fixed order, Facebook,
 * ExelBid, Cauly, TNK, and stops at the first that delivers. Each test turns on the static test
 * flags of the networks that should deliver, adds the fragment to a fresh FragmentActivity and
 * idles the main looper so the answers arrive. The sequence of attempts is read back from the
 * fragment's log lines, and the view is checked for the ad text or the default banner. leave and
 * comeBack destroy and recreate the fragment's view to check it loads again on the new view and
 * ignores answers meant for the old one.
 */
package com.android.jcam.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.altelin.exelbid.ExelBidNative;
import com.drarerix.ads.R;
import com.facebook.ads.NativeAd;
import com.fsn.cauly.CaulyNativeAdView;
import com.tnkfactory.ad.NativeAdItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerFragmentLargeTest {

    /**
     * One entry per onBannerLoaded call: true for a native ad, false for the default banner.
     */
    private final List<Boolean> mLoaded = new ArrayList<>();
    private FragmentActivity mActivity;
    private BannerFragmentLarge mFragment;
    private View mRoot;

    @After
    public void noAdsDeliver() {
        NativeAd.setTestAdsLoad(false);
        ExelBidNative.setTestAdsLoad(false);
        CaulyNativeAdView.setTestAdsLoad(false);
        NativeAdItem.setTestAdsLoad(false);
    }

    /** Shows the banner as a screen would and lets the networks answer. */
    private void showBanner() {
        addBanner();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the banner as a screen would; the networks have not answered yet. */
    private void addBanner() {
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mFragment = new BannerFragmentLarge();
        mFragment.setBannerFragmentListener(new BannerFragmentLarge.BannerFragmentListener() {
            @Override
            public void onBannerLoaded(boolean nativeAd) {
                mLoaded.add(nativeAd);
            }
        });
        // commitNow attaches the fragment at once, so its view exists on the next line; the
        // networks only answer when the looper is idled.
        mActivity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, mFragment).commitNow();
        mRoot = mFragment.getView();
    }

    /** Another screen takes the banner's place: the banner's view goes, the fragment stays. */
    private void leave() {
        // Replacing with a back stack entry destroys the banner's view but keeps the fragment
        // instance, so mFragment stays valid.
        mActivity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        // Runs the commit now instead of waiting for the main looper.
        mActivity.getSupportFragmentManager().executePendingTransactions();
    }

    /** The back key brings the banner back on a new view; the networks answer. */
    private void comeBack() {
        // Popping the back stack creates a new view for the same fragment.
        mActivity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The old mRoot belongs to the destroyed view, so it is read again.
        mRoot = mFragment.getView();
    }

    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BannerFragmentLarge")) {
            // Drops ", error:" and the rest of the line, so a message such as "onLoadFailed,
            // Facebook, error: ..." compares as "onLoadFailed, Facebook" whatever the error text.
            events.add(item.msg.replaceAll(", error:.*", ""));
        }
        return events;
    }

    private ViewGroup container() {
        return (ViewGroup) mRoot.findViewById(R.id.banner_container);
    }

    private int defaultVisibility() {
        return mRoot.findViewById(R.id.default_ad_container).getVisibility();
    }

    @Test
    public void noNetworkDeliversShowsTheDefaultBanner() {
        showBanner();
        // Each network is tried in turn and each fails, ending with the default banner.
        assertEquals("[onLoadFailed, Facebook, onLoadFailed, ExelBid, onLoadFailed, Cauly, onLoadFailed, TNK]",
                events().toString());
        assertEquals(View.VISIBLE, defaultVisibility());
        assertEquals(0, container().getChildCount());
        // The listener hears once, with false, after the last failure.
        assertEquals("[false]", mLoaded.toString());
    }

    @Test
    public void theLastNetworkShowsItsAdAfterTheOthersFailed() {
        NativeAdItem.setTestAdsLoad(true);
        showBanner();
        assertEquals("[onLoadFailed, Facebook, onLoadFailed, ExelBid, onLoadFailed, Cauly, onLoaded, TNK]",
                events().toString());
        assertEquals(View.GONE, defaultVisibility());
        // Exactly one ad view is added to the container.
        assertEquals(1, container().getChildCount());
        assertEquals("[true]", mLoaded.toString());
        String shown = shadowOf(container()).innerText();
        assertEquals(true, shown.contains("TNK test ad"));
    }

    @Test
    public void theFirstNetworkThatDeliversWins() {
        NativeAd.setTestAdsLoad(true);
        NativeAdItem.setTestAdsLoad(true);
        showBanner();
        // Facebook delivers first, so ExelBid, Cauly and TNK are never asked, though TNK would
        // deliver.
        assertEquals("[onLoaded, Facebook]", events().toString());
        assertEquals("[true]", mLoaded.toString());
        assertEquals(true, shadowOf(container()).innerText().contains("Facebook test ad"));
    }

    @Test
    public void theDefaultBannerShowsAgainOnANewView() {
        showBanner();
        leave();
        comeBack();
        assertEquals(View.VISIBLE, defaultVisibility());
        // The default image is set again on the recreated view, not only made visible.
        assertNotNull(((ImageView) mRoot.findViewById(R.id.default_banner)).getDrawable());
    }

    @Test
    public void aLoadedBannerLoadsAgainOnANewView() {
        NativeAd.setTestAdsLoad(true);
        showBanner();
        leave();
        comeBack();
        // No flag changed, so the new view's load gets Facebook's ad again.
        assertEquals(true, shadowOf(container()).innerText().contains("Facebook test ad"));
    }

    @Test
    public void aBannerLeftWhileLoadingHearsNoMoreFromIt() {
        // Added without idling, so the requests are still waiting for their answers when the view
        // goes.
        addBanner();
        leave();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling after the view is gone produces no log lines, so the pending answers are ignored.
        assertEquals("[]", events().toString());
        comeBack();
        // The new view starts the whole chain again.
        assertEquals("[onLoadFailed, Facebook, onLoadFailed, ExelBid, onLoadFailed, Cauly, onLoadFailed, TNK]",
                events().toString());
        assertEquals(View.VISIBLE, defaultVisibility());
    }
}
