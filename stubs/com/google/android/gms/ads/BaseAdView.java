/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): the ad network cannot be had here.
 * The part AdView and NativeExpressAdView share: a request ends in onAdFailedToLoad, reported later
 * on the main thread, unless a test called MobileAds.setTestAdsLoad; then the view shows a plain
 * test ad and reports onAdLoaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BaseAdView extends FrameLayout {

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private AdListener mAdListener;
    private String mAdUnitId;
    private AdSize mAdSize;
    private boolean mDestroyed;

    BaseAdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    /**
     * Unlike the library, this never checks that the size and ad unit id are set; the library
     * throws IllegalStateException there.
     */
    public void loadAd(AdRequest request) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                // Without a listener nothing is shown here, while the library still shows the ad.
                if (mDestroyed || mAdListener == null) {
                    return;
                }
                if (MobileAds.sTestAdsLoad) {
                    removeAllViews();
                    TextView ad = new TextView(getContext());
                    ad.setText("AdMob test ad " + mAdUnitId);
                    ad.setGravity(Gravity.CENTER);
                    ad.setBackgroundColor(Color.LTGRAY);
                    float density = getResources().getDisplayMetrics().density;
                    int width = mAdSize == null ? LayoutParams.MATCH_PARENT : (int) (mAdSize.mWidth * density);
                    int height = mAdSize == null ? LayoutParams.WRAP_CONTENT : (int) (mAdSize.mHeight * density);
                    addView(ad, new LayoutParams(width, height, Gravity.CENTER));
                    mAdListener.onAdLoaded();
                } else {
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        mDestroyed = true;
        removeAllViews();
    }
}
