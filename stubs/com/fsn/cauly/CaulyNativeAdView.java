/*
 * Stand-in for the Cauly ad SDK's native ad view (com.fsn.cauly): the ad network cannot be had
 * here, so every request ends in onFailedToReceiveNativeAd, reported later on the main thread as
 * the network would. Only a test's own call to setTestAdsLoad lets requests deliver an ad: the
 * requested layout with plain texts and no images. Only the members the app calls.
 */
package com.fsn.cauly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CaulyNativeAdView extends FrameLayout {

    /** The code a request reports when the network has no ad for it. */
    private static final int NO_FILLED_AD = 200;

    private static boolean sTestAdsLoad;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private CaulyAdInfo mAdInfo;
    private CaulyNativeAdViewListener mListener;

    public CaulyNativeAdView(Context context) {
        super(context);
    }

    /** For tests only (nothing in the app calls it): lets the requests answered from now on deliver. */
    public static void setTestAdsLoad(boolean load) {
        sTestAdsLoad = load;
    }

    public void setAdInfo(CaulyAdInfo adInfo) {
        mAdInfo = adInfo;
    }

    public void setAdViewListener(CaulyNativeAdViewListener listener) {
        mListener = listener;
    }

    public void request() {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (sTestAdsLoad && mAdInfo != null) {
                    removeAllViews();
                    LayoutInflater.from(getContext()).inflate(mAdInfo.mLayoutId, CaulyNativeAdView.this);
                    setText(mAdInfo.mTitleId, "Cauly test ad");
                    setText(mAdInfo.mSubtitleId, mAdInfo.mAppCode);
                    setText(mAdInfo.mTextId, "Test ad");
                    mListener.onReceiveNativeAd(CaulyNativeAdView.this, false);
                } else {
                    mListener.onFailedToReceiveNativeAd(CaulyNativeAdView.this, NO_FILLED_AD, "No filled AD");
                }
            }
        });
    }

    public void attachToView(ViewGroup container) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        container.addView(this);
    }

    private void setText(int id, String text) {
        TextView view = (TextView) findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }
}
