/*
 * Fills a large banner slot by trying ad handlers one at a time in a fixed rotation, showing a
 * bundled default image while none has loaded. onResume restarts the rotation and calls loadAds,
 * which takes the handler at mNextIndex from getNextAds and starts it loading. As the handlers'
 * listener, this fragment gets onLoaded, which displays that handler and replaces the previous
 * one, or onLoadFailed, which moves on to the next handler. mIsLoading, mIsLoaded and mLoadedTime
 * gate both new requests and the default image. onDestroyView destroys the handlers and clears
 * that state.
 */
package com.android.jcam.ads;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.jcam.util.NetworkUtil;
import com.bratevik.sticker.beauty.R;
import com.drarerix.StoreInfo;
import com.drarerix.ads.AdsHandler;
import com.drarerix.ads.CaulyHandler;
import com.drarerix.ads.ExelBidHandler;
import com.drarerix.ads.FacebookHandler;
import com.drarerix.ads.TNKHandler;

public class BannerFragmentLarge extends Fragment implements AdsHandler.OnAdListener {

    private final static String TAG = "BannerFragmentLarge";

    private static final boolean USE_HSCROLL_BANNER = false;

    /**
     * Evaluated once when the class loads; it selects both the handler order and the Cauly app
     * code.
     */
    public static final boolean MARKET_PLAYSTORE =  StoreInfo.isPlayStore();

    private static final String EXELBID_UNIT_ID = "YOUR_EXELBID_UNIT_ID";
    private static final String FACEBOOK_PLACEMENT_ID = "YOUR_FACEBOOK_PLACEMENT_ID";
    private static final String TNK_LOGIC = "app_home_banner";

    String CAULY_ONESTORE_APP_CODE = "YOUR_CAULY_ONESTORE_APP_CODE";
    String CAULY_PLAYSTORE_APP_CODE = "YOUR_CAULY_PLAYSTORE_APP_CODE";
    String CAULY_APP_CODE = MARKET_PLAYSTORE ? CAULY_PLAYSTORE_APP_CODE : CAULY_ONESTORE_APP_CODE;

    private static final int AD_SHOW_COUNT = 3;
    /**
     * In seconds; needRefresh multiplies by 1000. The window is 120 seconds normally and 30
     * seconds while a CaulyHandler banner is shown.
     */
    private static final int REFRESH_TIMEOUT = 60 * 2;
    private static final int REFRESH_CAULY_TIMEOUT = 30;

    private ViewGroup adViewBannerContainer;
    private AdsHandler mBannerHandler; // current banner
    private AdsHandler mLoadingHandler; // last handler asked to load
    private boolean mIsLoaded = false;
    private boolean mIsLoading = false;
    private long mLoadedTime = 0;
    /**
     * Position in the rotation: values 0 to 3 pick a handler, and 4 ends the round.
     */
    private int mNextIndex;
    private View mRootView;
    private boolean mIsDestroyed =false;
    private ImageView mDefaultBannerView;

    private BannerFragmentListener mListener;

    /**
     * Receives true on the first ad load and false when the default image is first set up on a
     * view.
     */
    public interface BannerFragmentListener {
        void onBannerLoaded(boolean nativeAd);
    }

    public void setBannerFragmentListener(BannerFragmentListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        debugLog("onCreateView");

        mRootView = inflater.inflate(R.layout.fragment_banner_large,
                container, false);
        mIsDestroyed = false;

        adViewBannerContainer = (ViewGroup)mRootView.findViewById(com.drarerix.ads.R.id.banner_container);

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a round from the first handler, but needRefresh still blocks a
        // request while a shown banner is inside its window.
        mNextIndex = 0;
        loadAds();
    }

    @Override
    public void onDestroyView() {
        // Set before destroying the handlers so that later callbacks will not show the default
        // banner on a torn-down view. The banner goes with the view, so a new view loads anew.
        mIsDestroyed = true;
        if (mLoadingHandler != null) {
            mLoadingHandler.destroy();
            mLoadingHandler = null;
        }
        if (mBannerHandler != null) {
            mBannerHandler.destroy();
            mBannerHandler = null;
        }
        mIsLoaded = false;
        mIsLoading = false;
        mDefaultBannerView = null;
        super.onDestroyView();
    }

    @Override
    public void onLoaded(AdsHandler handler) {
        Log.v(TAG, "onLoaded, " + handler.getName());
        // The listener hears true only on the change from not loaded to loaded.
        if (mIsLoaded == false && mListener != null && !mIsLoaded) {
            mListener.onBannerLoaded(true);
        }
        mIsLoading = false;
        mIsLoaded = true;
        mLoadedTime = System.currentTimeMillis();
        // A success resets the rotation, so the next round starts at the first handler again.
        mNextIndex = 0;

        hideDefaultBanner();
        // A reused handler instance is not destroyed. A different one is destroyed and the
        // container emptied, so only one creative is shown.
        if (mBannerHandler != null && mBannerHandler != handler) {
            mBannerHandler.destroy();
            if (adViewBannerContainer.getChildCount() > 0) {
                adViewBannerContainer.removeAllViews();
            }
        }
        mBannerHandler = handler;
        handler.display();
        handler.getName();
        AdUnit.getLabelText(getActivity());
    }

    @Override
    public void onLoadFailed(AdsHandler handler, String error) {
        Log.v(TAG, "onLoadFailed, " + handler.getName() + ", error:" + error);
        mIsLoading = false;
        // Example on the Play Store: Facebook fails with the index now at 1, so ExelBid is tried
        // next. After TNK fails the index is 4, getNextAds returns null and resets it, and the
        // default image shows unless an earlier ad is still loaded.
        mLoadedTime = 0;
        loadAds();
    }

    @Override
    public void onClicked(AdsHandler handler) {
        // Zeroing the load time lets the next loadAds, for example on resume, request a new ad at
        // once.
        mLoadedTime = 0;
        handler.getName();
        AdUnit.getLabelText(getActivity());
    }

    private void loadAds() {
        // Without a network, or when needRefresh refuses, no request is made; the default image
        // then shows unless a load is pending or done.
        if (NetworkUtil.isNetworkAvailable(getActivity()) && needRefresh()) {
            AdsHandler ads = getNextAds();
            if (ads != null) {
                mLoadingHandler = ads;
                mIsLoading = true;
                // Zero while a request is pending, so a later success sets the real load time.
                mLoadedTime = 0;
                ads.init();
                ads.load();
            }
        }
        if (!mIsLoading && !mIsLoaded) {
            showDefaultBanner("No_network");
        }
    }

    private AdsHandler getNextAds() {
        if (MARKET_PLAYSTORE == false) {
            return getNextAdsSecond();
        }

        FragmentActivity activity = getActivity();
        // Starts from the current banner: when the slot's handler type matches it, that instance
        // is reused instead of built anew.
        AdsHandler ads = mBannerHandler;
        switch (mNextIndex) {
            case 0:
                if (!(ads instanceof FacebookHandler)) {
                    ads = new FacebookHandler(activity, FACEBOOK_PLACEMENT_ID,
                            adViewBannerContainer, this);
                }
                break;
            case 1:
                if (!(ads instanceof ExelBidHandler)) {
                    ads = new ExelBidHandler(activity, "YOUR_EXELBID_BANNER_UNIT_ID", adViewBannerContainer, this);
                }
                break;
            case 2:
                if (!(ads instanceof CaulyHandler)) {
                    ads = new CaulyHandler(activity, CAULY_APP_CODE, adViewBannerContainer, this);
                }
                break;
            case 3:
                if (!(ads instanceof TNKHandler)) {
                    ads = new TNKHandler(activity, TNK_LOGIC, adViewBannerContainer, this);
                }
                break;
            // Past the last handler the round ends with null and the index back at 0.
            default:
                ads = null;
                mNextIndex = 0;
                return ads;
        }
        // The index advances only when a handler is returned.
        mNextIndex++;

        return  ads;
    }

    /**
     * Same scheme as getNextAds, used off the Play Store, with the order ExelBid, Cauly, TNK, then
     * Facebook.
     */
    private AdsHandler getNextAdsSecond() {
        FragmentActivity activity = getActivity();
        AdsHandler ads = mBannerHandler;
        switch (mNextIndex) {
            case 0:
                if (!(ads instanceof ExelBidHandler)) {
                    ads = new ExelBidHandler(activity, "YOUR_EXELBID_BANNER_UNIT_ID", adViewBannerContainer, this);
                }
                break;
            case 1:
                if (!(ads instanceof CaulyHandler)) {
                    ads = new CaulyHandler(activity, CAULY_APP_CODE, adViewBannerContainer, this);
                }
                break;
            case 2:
                if (!(ads instanceof TNKHandler)) {
                    ads = new TNKHandler(activity, TNK_LOGIC, adViewBannerContainer, this);
                }
                break;
            case 3:
                if (!(ads instanceof FacebookHandler)) {
                    ads = new FacebookHandler(activity, FACEBOOK_PLACEMENT_ID,
                            adViewBannerContainer, this);
                }
                break;
            default:
                ads = null;
                mNextIndex = 0;
                return ads;
        }
        mNextIndex++;

        return  ads;
    }


    /**
     * Example: a Cauly banner loaded 20 s ago gives 20000 <= 30000, so false; another handler
     * loaded 130 s ago gives 130000 > 120000, so true. It is always false while loading.
     */
    private boolean needRefresh() {
        long dur = System.currentTimeMillis() - mLoadedTime;
        debugLog("needRefresh, loaded time: " + dur);
        if (mIsLoading || (mIsLoaded && dur <= 1000 *
                ((mBannerHandler instanceof CaulyHandler )? REFRESH_CAULY_TIMEOUT : REFRESH_TIMEOUT))) {
            return false;
        }
        return true;
    }

    /**
     * Reverses showDefaultBanner by hiding the default container and showing the ad container.
     */
    private void hideDefaultBanner() {
        View v = mRootView.findViewById(R.id.default_ad_container);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
        if (adViewBannerContainer != null) {
            adViewBannerContainer.setVisibility(View.VISIBLE);
        }
    }

    private void showDefaultBanner(String label) {
        // The default image shows only when nothing is loading or loaded and the view is alive.
        if (mIsLoading || mIsLoaded || mIsDestroyed) {
            return;
        }
        debugLog("show default banner");
        // The image is set up and the listener told false only the first time on each view; later
        // calls only make the container visible again.
        if (mDefaultBannerView == null) {
            mDefaultBannerView = (ImageView) mRootView.findViewById(R.id.default_banner);
            mDefaultBannerView.setImageResource(R.drawable.home_top_banner);

            if (mListener != null) {
                mListener.onBannerLoaded(false);
            }
        }
        View v = mRootView.findViewById(R.id.default_ad_container);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    private void debugLog(String msg) {
    }
}
