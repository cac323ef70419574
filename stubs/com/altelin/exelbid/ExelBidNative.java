/*
 * Stand-in for the ExelBid ad SDK's native ad (com.altelin.exelbid): the ad network cannot be had
 * here, so every load ends in onFailed(NO_FILL), reported later on the main thread as the network
 * would. Only a test's own call to setTestAdsLoad lets loads deliver an ad: plain texts, no images,
 * written into the bound views by show(). Only the members the app calls.
 */
package com.altelin.exelbid;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.altelin.exelbid.common.ExelBidError;
import com.altelin.exelbid.common.NativeAsset;
import com.altelin.exelbid.common.NativeImageControllor;
import com.altelin.exelbid.common.NativeViewBinder;
import com.altelin.exelbid.common.OnAdNativeListener;

public class ExelBidNative {

    private static boolean sTestAdsLoad;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final String mUnitId;
    private final OnAdNativeListener mListener;
    private NativeViewBinder mViewBinder;
    private boolean mLoaded;

    public ExelBidNative(Activity activity, String unitId, OnAdNativeListener listener) {
        mUnitId = unitId;
        mListener = listener;
    }

    /** For tests only (nothing in the app calls it): lets the loads answered from now on deliver. */
    public static void setTestAdsLoad(boolean load) {
        sTestAdsLoad = load;
    }

    /** The stand-in's ads have no images, so the controller is never asked. */
    public void setNativeImageController(NativeImageControllor controller) {
    }

    public void setRequiredAsset(NativeAsset[] assets) {
    }

    public void setNativeViewBinder(NativeViewBinder binder) {
        mViewBinder = binder;
    }

    public void loadAd() {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = sTestAdsLoad;
                if (mListener == null) {
                    return;
                }
                if (mLoaded) {
                    mListener.onLoaded();
                } else {
                    mListener.onFailed(ExelBidError.NO_FILL);
                }
            }
        });
    }

    /** Writes the loaded ad into the bound views; a tap on them counts as a click. */
    public void show() {
        if (!mLoaded || mViewBinder == null || mViewBinder.view == null) {
            return;
        }
        View view = mViewBinder.view;
        setText(view, mViewBinder.titleTextViewId, "ExelBid test ad");
        setText(view, mViewBinder.textTextViewId, "Test ad for " + mUnitId);
        setText(view, mViewBinder.callToActionButtonId, "Open");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick();
            }
        });
        mListener.onShow();
    }

    private static void setText(View view, int id, String text) {
        View child = view.findViewById(id);
        if (child instanceof TextView) {
            ((TextView) child).setText(text);
        }
    }
}
