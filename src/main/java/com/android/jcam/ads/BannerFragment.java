/*
 * Shows one banner ad in a container from this fragment's layout. It uses either a Facebook-backed
 * unit or an AdMob unit, and falls back to a bundled image when there is no network or after
 * repeated failures. onInflate and setFacebookPlacementId pick the ad unit id, event label, size
 * and preferred provider from the layout's placement id, and onCreateView queues a first refreshAd
 * when the arguments ask for it. refreshAd creates the chosen unit lazily, destroying the other
 * kind, and posts it as a Runnable on the container, throttled once an ad has loaded. The shared
 * listener switches provider and retries once on failure; resume, pause and destroy are forwarded
 * to the units.
 */
package com.android.jcam.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.jcam.AppSettings;
import com.android.jcam.util.NetworkUtil;
import com.bratevik.sticker.beauty.R;
import com.google.android.gms.ads.AdView;

public class BannerFragment extends Fragment {

    public final static String TAG = "BannerFragment";

    /**
     * Key of a boolean in the arguments Bundle, read in onCreate; when true, onCreateView queues
     * the first refresh.
     */
    public static String LOAD_AD = "load_ad";

    /**
     * Thirty seconds in milliseconds. After a successful load, a refresh inside this window goes
     * to loadDefaultBanner instead of reposting the unit, and that call returns at once because
     * mIsLoaded is set.
     */
    private static final int MIN_REFRESH_INTERVAL = 1000 * 30;

    private static final String FACEBOOK_PLACEMENT_ID = "YOUR_FACEBOOK_PLACEMENT_ID";

    /**
     * An instance field despite its constant-style name. switchAd and setFacebookPlacementId
     * change it, but it is copied into mUseFacebookBanner only in onCreate, so a change takes
     * effect at the next onCreate.
     */
    private boolean USE_FACEBOOK_BANNER = false;



    private LinearLayout adViewBannerContainer;
    private AdFacebookBanner mFacebookBanner;
    AdMobBanner mAdMobBanner;

    /**
     * The provider refreshAd actually uses; the failure listener flips it on each failed load.
     */
    private boolean mUseFacebookBanner = USE_FACEBOOK_BANNER;
    private String mAdMobUnitId = "";
    private String mFacebookPlacementId = "";
    private boolean mIsLoaded = false;

    private boolean isDestroyed = false;
    private int mFailedCount = 0;
    private long lastRequestTime = 0L;
    private AdUnit.AdSize mAdSize = AdUnit.AdSize.SMALL;
    private boolean mLoadAd = false;
    private String mEventAction = "Banner";

    public void switchAd() {
        USE_FACEBOOK_BANNER = !USE_FACEBOOK_BANNER;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mLoadAd = args.getBoolean(LOAD_AD, false);
        }
        // onInflate runs before onCreate for a fragment declared in XML, so a placement id read
        // there has already been able to set the flag copied here.
        mUseFacebookBanner = USE_FACEBOOK_BANNER;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        debugLog("onCreateView");
        // Cleared so loadDefaultBanner works again on a view created after onDestroyView.
        isDestroyed = false;
        View view = inflater.inflate(R.layout.fragment_banner,
                container, false);
        adViewBannerContainer = (LinearLayout) view.findViewById(androidx.core.R.id.blocking);
        // Defers the first load to a later pass of the main thread's message loop, after this
        // method has returned the view.
        adViewBannerContainer.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadAd) {
                    refreshAd();
                }
            }
        });
        return view;
    }

    /**
     * The gallery placement id selects the gallery AdMob id, the "Gallery" label and SMALL size.
     * Any other non-empty id selects the exit banner id, the "Sponsor" label, POPUP size and
     * Facebook as provider. A null or empty id leaves everything unchanged.
     */
    public void setFacebookPlacementId(Context context, String facebookPlacementId) {
        if (facebookPlacementId != null && !facebookPlacementId.isEmpty()) {
            mFacebookPlacementId = facebookPlacementId;
            String galleryUnitId = context.getString(com.android.camera2.R.string.facebook_placement_id_gallery);
            if (mFacebookPlacementId.equals(galleryUnitId)) {
                mAdMobUnitId = context.getString(com.android.camera2.R.string.admob_gallery_banner_id);
                mEventAction = "Gallery";
                mAdSize = AdUnit.AdSize.SMALL;
            } else {
                mAdMobUnitId = context.getString(com.android.camera2.R.string.admob_exit_banner_id);
                mEventAction = "Sponsor";
                mAdSize = AdUnit.AdSize.POPUP;
                USE_FACEBOOK_BANNER = true;
            }

        }
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        debugLog("onInflate");
        // Reads the placementId attribute from the fragment's XML tag, and returns the TypedArray
        // with recycle once the text is read.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.BannerFragment);
        CharSequence unitId = a.getText(R.styleable.BannerFragment_placementId);
        a.recycle();

        if (unitId != null) {
            setFacebookPlacementId(context, unitId.toString());
        }
    }

    @Override
    public void onDestroyView() {
        debugLog("onDestroyView");
        // Makes loadDefaultBanner a no-op until the next onCreateView.
        isDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mAdMobBanner != null) {
            mAdMobBanner.onDestroy();
        }
        if (mFacebookBanner != null) {
            mFacebookBanner.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // With the timestamp at zero, the elapsed time is huge, so the next refresh after resuming
        // is not throttled.
        lastRequestTime = 0;
        if (mAdMobBanner != null) {
            mAdMobBanner.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Drops any unit Runnable still queued by refreshAd(AdUnit), so no load starts while the
        // fragment is paused.
        if (mFacebookBanner != null) {
            adViewBannerContainer.removeCallbacks(mFacebookBanner);
        }
        if (mAdMobBanner != null) {
            adViewBannerContainer.removeCallbacks(mAdMobBanner);
            mAdMobBanner.onPause();
        }
        super.onPause();
    }

    /**
     * Offline goes straight to the fallback image; online chooses the provider from
     * mUseFacebookBanner.
     */
    public void refreshAd() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (NetworkUtil.isNetworkAvailable(activity)) {
            if (mUseFacebookBanner) {
                loadFacebookAd();
            } else {
                loadAdMob();
            }
        } else {
            loadDefaultBanner();
        }
    }

    /**
     * One listener is passed to both kinds of unit, so failure counting spans providers.
     */
    private AdUnit.OnAdListener mAdListener = new AdUnit.OnAdListener() {

        @Override
        public void onLoaded(AdUnit unit) {
            debugLog("onLoaded: " + unit.TAG);
            mIsLoaded = true;
            mFailedCount = 0;
        }

        @Override
        public void onLoadFailed(AdUnit unit) {
            debugLog("onLoadFailed: " + unit.TAG);
            // Once any ad has loaded, later failures are ignored and the loaded banner stays.
            if (mIsLoaded == true) {
                return;
            }

            // Example: Facebook fails, so the count becomes 1 and the retry uses AdMob. If AdMob
            // also fails, the count becomes 2, the container is emptied and the default image is
            // shown. Only a successful load resets the count.
            mFailedCount++;
            mUseFacebookBanner = !mUseFacebookBanner;


            if (mFailedCount < 2) {
                refreshAd();
            } else {
                adViewBannerContainer.removeAllViews();
                loadDefaultBanner();
            }
        }

        @Override
        public void onClicked(AdUnit unit) {

        }

        @Override
        public void onDialogCanceled(AdUnit unit) {

        }
    };

    private void refreshAd(final AdUnit unit) {
        debugLog("refreshAd, unit: " + unit.TAG);
        if (unit == null) {
            Log.e(TAG, "ad unit is null!!");
            loadDefaultBanner();
            return;
        }

        long now = System.currentTimeMillis();
        // Example: an ad loaded and was requested 10 seconds ago; 10000 < 30000, so no new request
        // is queued.
        if (mIsLoaded && (now - lastRequestTime < MIN_REFRESH_INTERVAL)) {

            loadDefaultBanner();
            return;
        }
        if (adViewBannerContainer == null) {
            Log.e(TAG, "banner container is null");
            return;
        }
        adViewBannerContainer.post(new Runnable() {

            @Override
            public void run() {
                // removeCallbacks drops every pending post of this unit first, so repeated
                // refreshes leave at most one queued load.
                adViewBannerContainer.removeCallbacks(unit);
                adViewBannerContainer.post(unit);
                // Stamps when the load is queued, not when it completes.
                lastRequestTime = System.currentTimeMillis();
            }
        });
    }

    private void loadFacebookAd() {
        debugLog("loadFacebookAd");
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Each unit is built once and reused. Switching from AdMob destroys that unit and empties
        // the container, so only one provider's views are present.
        if (mFacebookBanner == null && adViewBannerContainer != null) {
            adViewBannerContainer.removeAllViews();

            if (mAdMobBanner != null) {
                mAdMobBanner.onDestroy();
                mAdMobBanner = null;
            }

            mFacebookBanner = new AdFacebookBanner(activity, adViewBannerContainer, mAdSize,
                    mFacebookPlacementId, mAdListener);
            mFacebookBanner.setEventAction(mEventAction);
        }
        refreshAd(mFacebookBanner);
    }

    private void loadAdMob() {
        debugLog("loadAdMob");
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (mAdMobBanner == null && adViewBannerContainer != null) {
            adViewBannerContainer.removeAllViews();
            if (mFacebookBanner != null) {
                mFacebookBanner.onDestroy();
                mFacebookBanner = null;
            }
            // The AdView is sized from the container's current width and height.
            AdView adView = AdMobBanner.populateBannerAdView(activity, mAdMobUnitId, mAdSize,
                    adViewBannerContainer.getWidth(), adViewBannerContainer.getHeight());
            adViewBannerContainer.removeAllViews();
            adViewBannerContainer.addView(adView);
            mAdMobBanner = new AdMobBanner(activity, adView, mAdListener);
            mAdMobBanner.setEventAction(mEventAction);
            // init runs only after the AdView is in the container and the listener is attached.
            mAdMobBanner.init();
        }
        refreshAd(mAdMobBanner);
    }

    private void loadDefaultBanner() {
        debugLog("loadDefaultBanner");
        if (adViewBannerContainer == null) {
            Log.e(TAG, "banner container is null");
            return;
        }
        // The fallback never replaces a loaded ad and never touches a torn-down view.
        if (isDestroyed || mIsLoaded) {
            debugLog("ad banner loaded or activity destroyed");
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {

            // Adds the image only to an empty container, so repeated calls do not stack images;
            // the failure path empties it first.
            if (adViewBannerContainer.getChildCount() == 0) {
                debugLog("show default banner");
                ImageView bannerImage = new ImageView(activity);
                // A SMALL strip is cropped to fill the area, while POPUP size fits the whole image
                // inside it.
                if (mAdSize == AdUnit.AdSize.SMALL) {
                    bannerImage.setImageResource(R.drawable.homebanner_pinkie);
                    bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    bannerImage.setImageResource(R.drawable.popup_pinkiecam_sale);
                    bannerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                bannerImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            AppSettings.linkToTopBanner(activity);
                        }
                    }
                });
                adViewBannerContainer.addView(bannerImage,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
            }
        }
    }

    private void debugLog(String message) {
    }
}
