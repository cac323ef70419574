/*
 * Stand-in for Facebook Audience Network's native ad (com.facebook.ads): the ad network cannot be
 * had here, so every load ends in onError (NO_FILL), reported later on the main thread as the
 * network would. Only a test's own call to setTestAdsLoad lets loads deliver an ad: a plain one
 * with texts and no images. Only the members the app calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {

    public enum MediaCacheFlag {
        ALL
    }

    private static boolean sTestAdsLoad;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final String mPlacementId;
    private AdListener mAdListener;
    private boolean mAdLoaded;
    private View mRegisteredView;

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    /** For tests only (nothing in the app calls it): lets the loads answered from now on deliver. */
    public static void setTestAdsLoad(boolean load) {
        sTestAdsLoad = load;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd() {
        loadAd(MediaCacheFlag.ALL);
    }

    /**
     * The flag is ignored here. The network uses it to pick which media to cache before
     * onAdLoaded.
     */
    public void loadAd(MediaCacheFlag flag) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mAdLoaded = sTestAdsLoad;
                if (mAdListener == null) {
                    return;
                }
                if (mAdLoaded) {
                    mAdListener.onAdLoaded(NativeAd.this);
                } else {
                    mAdListener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return mAdLoaded;
    }

    /** A tap on the view counts as a click on the ad. */
    public void registerViewForInteraction(View view) {
        // Only clicks are reported. onLoggingImpression is never called here, while the network
        // reports impressions too.
        unregisterView();
        mRegisteredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdListener != null) {
                    mAdListener.onAdClicked(NativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        if (mRegisteredView != null) {
            mRegisteredView.setOnClickListener(null);
            mRegisteredView = null;
        }
    }

    public String getAdTitle() {
        return mAdLoaded ? "Facebook test ad" : null;
    }

    public String getAdBody() {
        return mAdLoaded ? "Test ad for " + mPlacementId : null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return mAdLoaded ? "Open" : null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    /** Images are fetched from the network, which cannot be had here: the view is left as it is. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    /** An ad's image; the stand-in's ads have none, so none is ever made. */
    public abstract static class Image {
        public abstract int getWidth();

        public abstract int getHeight();
    }
}
