package com.android.jcam.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Base of the ad units that the exit-dialog mixers and BannerFragment drive. A unit is a Runnable
 * so that it can be posted: run() starts load(). The state is NO_AD until load() starts a request
 * (LOADING), and LOADED once the network delivered; the SDK callbacks set it and report to the
 * OnAdListener.
 */
public abstract class AdUnit implements Runnable {

    /**
     * While false, debugLog writes nothing, though callers still build the message string.
     */
    private static final boolean DEBUG_LOG = false;

    public enum AdState {
        NO_AD, LOADING, LOADED
    }

    /**
     * SMALL is a banner strip, POPUP the rectangle shown in a dialog.
     */
    public enum AdSize {
        SMALL, POPUP
    }

    public interface OnAdListener {
        void onLoaded(AdUnit unit);

        void onLoadFailed(AdUnit unit);

        void onClicked(AdUnit unit);

        void onDialogCanceled(AdUnit unit);
    }

    /**
     * An instance field so each subclass logs under its own class name; the same name is the label
     * getLabelText counts events under.
     */
    protected final String TAG = getClass().getSimpleName();

    protected Activity mActivity;
    private OnAdListener mListener;
    // Set on the mixer's thread by load() and on the main thread by the SDK callbacks.
    private volatile AdState mState = AdState.NO_AD;

    public AdUnit(Activity activity, OnAdListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public abstract void init();

    /**
     * Returns true when a request was started.
     */
    public abstract boolean load();

    /**
     * Returns true when the ad was shown.
     */
    public abstract boolean display();

    public abstract void cancel();

    @Override
    public void run() {
        // The result of load() is dropped: posting a unit gives no word on whether a request
        // started.
        load();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Shows the ad shown last time again; no unit keeps one, so nothing is shown.
     */
    public boolean displayPrevious() {
        return false;
    }

    public String getTag() {
        return TAG;
    }

    protected void setState(AdState state) {
        // Logged before the write, so the line shows the old and the new state.
        debugLog("state " + mState + " -> " + state);
        mState = state;
    }

    public boolean isLoading() {
        return mState == AdState.LOADING;
    }

    public boolean isLoaded() {
        return mState == AdState.LOADED;
    }

    protected void onLoaded(AdUnit unit) {
        // With no listener the event is dropped; the state change in the subclass still happens.
        if (mListener != null) {
            mListener.onLoaded(unit);
        }
    }

    protected void onLoadFailed(AdUnit unit) {
        if (mListener != null) {
            mListener.onLoadFailed(unit);
        }
    }

    protected void onClicked(AdUnit unit) {
        if (mListener != null) {
            mListener.onClicked(unit);
        }
    }

    protected void onDialogCanceled(AdUnit unit) {
        if (mListener != null) {
            mListener.onDialogCanceled(unit);
        }
    }

    /**
     * The label an ad event is counted under: this unit's tag.
     */
    public String getLabelText() {
        return getTag();
    }

    /**
     * The label of an ad event outside a unit: the screen it happened on.
     */
    public static String getLabelText(Context context) {
        // A null context gives an empty label rather than failing.
        return context == null ? "" : context.getClass().getSimpleName();
    }

    protected void debugLog(String msg) {
        debugLog(TAG, msg);
    }

    public static void debugLog(String tag, String msg) {
        if (DEBUG_LOG) {
            Log.d(tag, msg);
        }
    }
}
