/*
 * Chooses and preloads exit-popup ads from several networks. Loading runs on a private
 * HandlerThread: mLoadAd refills mLoadQueue from mAdQueue when asked, then starts units one at a
 * time. The onLoaded and onLoadFailed callbacks trigger the next attempt until mMinAdCount units
 * are loaded; when the queue runs dry, a retry is scheduled 10 seconds later. AdMob sits outside
 * the queue and is posted only after repeated failures. showExitDialog picks ExelBid first,
 * alternates Facebook and TNK, then falls back to AdMob and finally a built-in promo dialog.
 */
package com.android.jcam.ads;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;

import com.android.jcam.AppSettings;
import com.android.jcam.util.NetworkUtil;
import com.bratevik.sticker.beauty.R;
import com.bratevik.sticker.beauty.utils.AppUtil;

import java.util.ArrayList;

public class AdTwoTrackMixer implements AdMixerInterface, AdUnit.OnAdListener {
    private static final String TAG = "AdTwoTrackMixer";
    /**
     * Both retry delays are 10,000 ms: one after an empty or exhausted queue, one when the network
     * is down.
     */
    private static final long REQUEST_AD_INTERVAL = 10 * 1000;
    private static final long REQUEST_AD_INTERVAL_NETWORK_ERROR = 10 * 1000;

    private boolean DEBUG_LOG = false;
    private boolean LOAD_TIGHT = false;

    private Activity mActivity;
    private AdUnit mAdMobUnit;
    private AdUnit mExelBidUnit;
    private AdUnit mFacebookUnit;
    private AdUnit mTnkUnit;
    private AdDefaultDialog mDefaultCloseDialog;

    /**
     * Units in priority order: ExelBid first, then Facebook and TNK in the order set by
     * showFacebookFirst; AdMob is kept out of it as a last resort.
     */
    private ArrayList<AdUnit> mAdQueue = new ArrayList<AdUnit>();
    /**
     * Units still to be tried in the current round, taken from the front by loadAdInQueue.
     */
    private ArrayList<AdUnit> mLoadQueue = new ArrayList<AdUnit>();

    private HandlerThread mHandlerThread;
    private Handler mHandler;
    /**
     * Tells the next mLoadAd run to refill mLoadQueue from mAdQueue before loading.
     */
    private boolean mIsNeedFillQueue = false;
    private boolean mIsShowFacebookFirst = true;
    /**
     * Number of queued units that must be loaded before loading stops.
     */
    private int mMinAdCount = 2;
    /**
     * Failures seen while AdMob is not loaded, compared against the queue size in onLoadFailed.
     */
    private int mLoadFailedCount = 0;

    public AdTwoTrackMixer(Activity activity) {
        this(activity, true);
    }

    public AdTwoTrackMixer(Activity activity, boolean showFacebookFirst) {
        mActivity = activity;
        mIsShowFacebookFirst = showFacebookFirst;
        // All load work runs on this background thread's looper, not on the caller's thread.
        mHandlerThread = new HandlerThread("AdBalanceMixer");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        initAds();
    }

    public void initAds() {
        mAdMobUnit = new AdMob2Unit(mActivity, this);
        mFacebookUnit = new AdFacebookUnit(mActivity, this);
        mExelBidUnit = new AdExelBidUnit(mActivity, this);
        // Korean users get TNK as a third unit and a target of two ready ads; others keep ExelBid
        // and Facebook with a target of one.
        if (AppUtil.isKorean(mActivity)) {
            mTnkUnit = new AdTnkUnit(mActivity, this);
            mMinAdCount = 2;
        } else {
            mMinAdCount = 1;
        }
        if (mExelBidUnit != null) {
            mAdQueue.add(mExelBidUnit);
        }
        if (mIsShowFacebookFirst) {
            if (mFacebookUnit != null) {
                mAdQueue.add(mFacebookUnit);
            }
            if (mTnkUnit != null) {
                mAdQueue.add(mTnkUnit);
            }
        } else {
            if (mTnkUnit != null) {
                mAdQueue.add(mTnkUnit);
            }
            if (mFacebookUnit != null) {
                mAdQueue.add(mFacebookUnit);
            }
        }
    }

    @Override
    public void load(long interval) {
    }

    @Override
    public void onPause() {
        debugLog("onPause");
        // Cancels any open ad dialog and drops pending work, so nothing loads while paused.
        if (mAdMobUnit != null) {
            mAdMobUnit.onPause();
            mAdMobUnit.cancel();
        }
        for (AdUnit adUnit : mAdQueue) {
            if (adUnit != null) {
                adUnit.cancel();
            }
        }

        if (mDefaultCloseDialog != null && mDefaultCloseDialog.isShowing()) {
            mDefaultCloseDialog.dismiss();
        }

        clearLoadQueue();
    }

    @Override
    public void onResume() {
        debugLog("onResume");
        if (mAdMobUnit != null) {
            mAdMobUnit.onResume();
        }
        // With the network up, the refill cycle starts at once; otherwise it retries in 10
        // seconds.
        if (NetworkUtil.isNetworkAvailable(mActivity)) {
            if (LOAD_TIGHT) {
                loadAllAds();
            } else {
                startLoadExitAd();
            }
        } else {
            Log.e(TAG, "network is not available, try again after " + REQUEST_AD_INTERVAL);
            startLoadExitAd(REQUEST_AD_INTERVAL_NETWORK_ERROR);
        }
    }

    @Override
    public synchronized void onDestroy() {
        debugLog("destroy");
        if (mAdMobUnit != null) {
            mAdMobUnit.onDestroy();
        }
        mAdQueue.clear();
        // Quitting the looper drops any load still queued on the handler.
        mHandlerThread.quit();
    }

    @Override
    public void onLoadFailed(AdUnit adUnit) {
        // Moves on to the next unit first, then decides whether AdMob is needed.
        loadNextAd();
        if (null != mAdMobUnit) {
            if (!mAdMobUnit.isLoaded() && NetworkUtil.isNetworkAvailable(mActivity)) {
                mLoadFailedCount++;
                // The counter rises whichever unit failed. Example: with three queued units and
                // none loaded, the third failure posts AdMob to the handler; with two units, the
                // second does.
                if (mLoadFailedCount >= mAdQueue.size() && 0 == getLoadedCount()) {
                    mHandler.post(mAdMobUnit);
                }
            }
        }
    }

    private synchronized void clearLoadQueue() {
        mLoadQueue.clear();
        // Removes both the scheduled queue runner and any unit that loadAllAds posted directly.
        if (mLoadAd != null) {
            mHandler.removeCallbacks(mLoadAd);
        }
        for (AdUnit unit : mAdQueue) {
            if (unit != null) {
                mHandler.removeCallbacks(unit);
            }
        }
    }

    private void addLoadQueue(AdUnit adUnit) {
        // Keeps each unit at most once in the pending list.
        if (!mLoadQueue.contains(adUnit)) {
            mLoadQueue.add(adUnit);
        }
    }

    private synchronized void fillLoadQueue() {
        for (AdUnit adUnit : mAdQueue) {
            // Adds unloaded units in mAdQueue order, so ExelBid is tried before Facebook or TNK.
            if (adUnit != null && !adUnit.isLoaded()) {
                addLoadQueue(adUnit);
            }
        }
    }

    private synchronized void loadAllAds() {
        // Posts every unloaded unit at once instead of one at a time; each AdUnit is posted as a
        // Runnable to the handler thread.
        if (getLoadedCount() >= mMinAdCount) {
            return;
        }
        for (AdUnit adUnit : mAdQueue) {
            if (adUnit != null && !adUnit.isLoaded()) {
                mHandler.post(adUnit);
            }
        }
    }

    private void startLoadExitAd() {
        startLoadExitAd(0);
    }

    private synchronized void startLoadExitAd(long delayMillis) {
        debugLog("startLoadExitAd, delay " + delayMillis);
        // Each restart asks for a refill; removing the old callback first keeps at most one
        // mLoadAd scheduled.
        mIsNeedFillQueue = true;
        mHandler.removeCallbacks(mLoadAd);

        if (delayMillis > 0) {
            mHandler.postDelayed(mLoadAd, delayMillis);
        } else {
            mHandler.post(mLoadAd);
        }
    }

    private synchronized void loadNextAd() {
        // Clearing the flag lets the posted run continue with the units left from this round
        // instead of adding them again; an empty queue instead waits 10 seconds and then refills.
        mIsNeedFillQueue = false;
        if (mLoadQueue == null || mLoadQueue.isEmpty()) {
            debugLog("loadNextAd, empty");
            startLoadExitAd(REQUEST_AD_INTERVAL);
        } else {
            debugLog("loadNextAd");
            mHandler.removeCallbacks(mLoadAd);
            mHandler.post(mLoadAd);
        }
    }

    private Runnable mLoadAd = new Runnable() {
        @Override
        public void run() {
            if (mIsNeedFillQueue) {
                fillLoadQueue();
            }
            loadAdInQueue();
        }
    };

    private void loadAdInQueue() {
        debugLog("loadAdInQueue");

        // Stops once enough units are ready. Example: for a Korean user with ExelBid and Facebook
        // loaded, the count is 2, so TNK is not requested.
        if (getLoadedCount() >= mMinAdCount) {
            debugLog("skip load");
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            Log.e(TAG, "network is not available, try again after " + REQUEST_AD_INTERVAL);
            startLoadExitAd(REQUEST_AD_INTERVAL_NETWORK_ERROR);
            return;
        }

        boolean success = false;
        synchronized (this) {
            // Takes units from the front until one starts a request; a unit whose load returns
            // false is dropped from this round and returns only at the next refill.
            while (!mLoadQueue.isEmpty()) {
                AdUnit currentAd = mLoadQueue.get(0);
                mLoadQueue.remove(0);

                if (currentAd != null && currentAd.load()) {
                    success = true;
                    break;
                }
            }

            // Nothing started, so the whole cycle is retried in 10 seconds.
            if (!success) {
                debugLog("load queue is empty, try to load ads after " + REQUEST_AD_INTERVAL);
                startLoadExitAd(REQUEST_AD_INTERVAL);
            }
        }
    }

    @Override
    public boolean showExitDialog() {
        debugLog("showExitDialog");
        if (mDefaultCloseDialog != null && mDefaultCloseDialog.isShowing()) {
            mDefaultCloseDialog.dismiss();
        }

        boolean result = false;
        // ExelBid always wins when ready; otherwise Facebook and TNK alternate. Example: with both
        // loaded and the flag true, Facebook is shown and the flag flips, so the next exit with
        // both ready shows TNK.
        if (mExelBidUnit != null && mExelBidUnit.isLoaded()) {
            result = mExelBidUnit.display();
        } else if (mFacebookUnit != null && mFacebookUnit.isLoaded() && mTnkUnit != null
                && mTnkUnit.isLoaded()) {
            if (mIsShowFacebookFirst) {
                result = mFacebookUnit.display();
            } else {
                result = mTnkUnit.display();
            }
            mIsShowFacebookFirst = !mIsShowFacebookFirst;
        } else if (mFacebookUnit != null && mFacebookUnit.isLoaded()) {
            result = mFacebookUnit.display();
            mIsShowFacebookFirst = false;
        } else if (mTnkUnit != null && mTnkUnit.isLoaded()) {
            if (mTnkUnit.display()) {
                result = true;
                mIsShowFacebookFirst = true;
            }
        }

        if (!result) {
            // AdMob is the fallback; the built-in promo popup appears when AdMob is absent or
            // cannot display.
            if (null == mAdMobUnit || !(result = mAdMobUnit.display())) {
                showDefaultClosePopup();
            }
        }
        // Returns true on every path, even when only the default popup was shown.
        return true;
    }

    @Override
    public void onClicked(AdUnit adUnit) {
        debugLog("onClicked");
    }

    @Override
    public void onLoaded(AdUnit adUnit) {
        // Goes on to the next unit until mMinAdCount are ready.
        loadNextAd();
    }

    @Override
    public void onDialogCanceled(AdUnit adUnit) {
        // An ad dialog was closed, so loading restarts at once with a refilled queue to replace
        // the shown ad.
        startLoadExitAd();
    }

    private synchronized int getLoadedCount() {
        String ads = "ads = ";
        int count = 0;
        // Only units in mAdQueue count, so a loaded AdMob never stops the load cycle; the tag
        // string is built on every call even when debug logging is off.
        for (AdUnit unit : mAdQueue) {
            if (unit != null && unit.isLoaded()) {
                count++;
                ads += unit.getTag() + " ";
            }
        }
        debugLog("ad loaded count(" + count + ") " + ads);
        return count;
    }

    private void showDefaultClosePopup() {
        debugLog("showDefaultClosePopup");
        // Built once and reused; later calls only show it again.
        if (mDefaultCloseDialog == null) {
            mDefaultCloseDialog = new AdDefaultDialog(mActivity);
            mDefaultCloseDialog.showAdIndicator(false);
            mDefaultCloseDialog.setIcon(R.drawable.ic_pinkie);
            mDefaultCloseDialog.setTitle(com.android.camera2.R.string.name_pinkiecam);
            mDefaultCloseDialog.setDescription(com.android.camera2.R.string.pinkiecam_intro_text);
            mDefaultCloseDialog.setMainImage(R.drawable.popup_pinkiecam_sale);
            mDefaultCloseDialog.setCallToActionButton(mActivity.getString(com.android.camera2.R.string.go_to_the_page),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            AppSettings.linkToTopBanner(mActivity);
                            AdUnit.getLabelText(mActivity);
                        }
                    });
            mDefaultCloseDialog.setOnButtonRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ends the activity, as the right button does in the ad dialogs.
                    mActivity.finish();
                    mDefaultCloseDialog.dismiss();
                }
            });
            mDefaultCloseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Closing the promo restarts loading so a network ad may be ready next time.
                    startLoadExitAd();
                }
            });
        }
        mDefaultCloseDialog.show();
        AdUnit.getLabelText(mActivity);
    }

    private void debugLog(String msg) {
        if (DEBUG_LOG) {
            Log.d(TAG, msg);
        }
    }
}
