/*
 * Stand-in for the TNK ad SDK's native ad (com.tnkfactory.ad): the ad network cannot be had here,
 * so every prepareAd ends in onFailure(-1, no ad), reported later on the main thread as the network
 * would. Only a test's own call to setTestAdsLoad lets it deliver an ad: plain texts, no images.
 * Only the members the app calls.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class NativeAdItem {

    private static final String TAG = "NativeAdItem";
    /** The code onFailure reports when there is no ad to show. */
    private static final int FAIL_NO_AD = -1;

    private static boolean sTestAdsLoad;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final NativeAdListener mListener;
    private String mLogic;
    private boolean mLoaded;
    private ViewGroup mLayout;

    public NativeAdItem(Activity activity, int style, NativeAdListener listener) {
        mListener = listener;
    }

    /** For tests only (nothing in the app calls it): lets the ads prepared from now on deliver. */
    public static void setTestAdsLoad(boolean load) {
        sTestAdsLoad = load;
    }

    public void prepareAd(String logic) {
        mLogic = logic;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = sTestAdsLoad;
                if (Logger.sEnabled) {
                    Log.d(TAG, mLogic + (mLoaded ? ": loaded" : ": no ad"));
                }
                if (mLoaded) {
                    mListener.onLoad(NativeAdItem.this);
                } else {
                    mListener.onFailure(FAIL_NO_AD);
                }
            }
        });
    }

    /** The ad is shown in the layout: a tap on it counts as a click. */
    public void attachLayout(ViewGroup layout) {
        detachLayout();
        mLayout = layout;
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick();
            }
        });
        mListener.onShow();
    }

    public void detachLayout() {
        if (mLayout != null) {
            mLayout.setOnClickListener(null);
            mLayout = null;
        }
    }

    public Bitmap getIconImage() {
        return null;
    }

    public Bitmap getCoverImage() {
        return null;
    }

    public String getTitle() {
        return mLoaded ? "TNK test ad" : null;
    }

    public String getDescription() {
        return mLoaded ? "Test ad for " + mLogic : null;
    }

    public String getActionText() {
        return mLoaded ? "Open" : null;
    }
}
