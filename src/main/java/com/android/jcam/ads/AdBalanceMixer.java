/*
 * Coordinates several ad units for an exit prompt. It keeps them in a fixed priority list, stops
 * requesting once one is loaded, and on exit shows the first loaded ad or falls back to a default
 * popup. Loading runs as mLoadAd on a private HandlerThread. startLoadExitAd schedules that run
 * with a refill flag, and each run moves units into mLoadQueue and asks them in turn to load until
 * one accepts. A unit's onLoadFailed callback then resumes with the next entry, while an empty
 * queue or a missing network reschedules the run after 30 or 20 seconds. onPause drops pending
 * runs, and after onDestroy every scheduling call returns early.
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

public class AdBalanceMixer implements AdMixerInterface, AdUnit.OnAdListener {

    /**
     * Wait in milliseconds before a refilled retry when no unit accepted a request or the queue
     * ran out; 30 * 1000 is 30 seconds.
     */
    private static final long REQUEST_AD_INTERVAL = 30 * 1000;
    /**
     * Minimum wait while the network is down, used both by load(long) and by the network check in
     * loadAdInQueue.
     */
    private static final long REQUEST_AD_INTERVAL_NETWORK_ERROR = 20 * 1000;

    private static final String TAG = "AdBalanceMixer";

    /**
     * Gates debugLog; while false, only the Log.e calls write anything.
     */
    private boolean DEBUG_LOG = false;
    private boolean LOAD_TIGHT = false;

    private Activity mActivity;
    private AdUnit mAdMobUnit;
    private AdUnit mFacebookUnit;
    private AdUnit mExelBidUnit;
    private AdUnit mTnkUnit;


    /**
     * Every created unit in load priority order, built once by initAds and emptied by onDestroy;
     * the lifecycle methods and getLoadedCount iterate it.
     */
    private ArrayList<AdUnit> mAdQueue = new ArrayList<AdUnit>();
    /**
     * Work list consumed from the front by loadAdInQueue; addLoadQueue keeps each unit in it at
     * most once.
     */
    private ArrayList<AdUnit> mLoadQueue = new ArrayList<AdUnit>();
    /**
     * True when the next mLoadAd run must rebuild mLoadQueue; startLoadExitAd sets it, and
     * loadNextAd clears it so the run continues with the remaining entries.
     */
    private boolean mIsNeedFillQueue = false;
    private boolean mIsShowFacebookFirst = true;
    /**
     * Loading is skipped once this many units report isLoaded, so with 1 a single ready ad ends
     * further requests.
     */
    private int mMinAdCount = 1;
    private int mLoadFailedCount = 0;

    private HandlerThread mHandlerThread;
    /**
     * Handler on mHandlerThread's looper; it becomes null in onDestroy, which makes the scheduling
     * methods return early.
     */
    private Handler mHandler;

    /**
     * Fallback exit popup, created on first use by showDefaultClosePopup and reused after that.
     */
    private AdDefaultDialog mDefaultCloseDialog;

    /**
     * Uses the order that puts mFacebookUnit ahead of mTnkUnit.
     */
    public AdBalanceMixer(Activity activity) {
        this(activity, true);
    }

    public AdBalanceMixer(Activity activity, boolean isShowFacebookFirst) {
        mActivity = activity;
        mIsShowFacebookFirst = isShowFacebookFirst;
        // The thread is started before getLooper so the looper exists; mLoadAd and the posted unit
        // runnables then execute on this thread, not on the activity's main thread.
        mHandlerThread = new HandlerThread("AdBalanceMixer");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        initAds();
    }


    /**
     * Appends mExelBidUnit first, then mFacebookUnit and mTnkUnit in the order chosen by
     * mIsShowFacebookFirst, and mAdMobUnit last; with the flag false and AppUtil.isKorean true the
     * order is mExelBidUnit, mTnkUnit, mFacebookUnit, mAdMobUnit.
     */
    public void initAds() {
        mAdMobUnit = new AdMobUnit(mActivity, this);
        mFacebookUnit = new AdFacebookUnit(mActivity, this);
        mExelBidUnit = new AdExelBidUnit(mActivity, this);
        // mTnkUnit is created only when AppUtil.isKorean returns true and stays null otherwise,
        // which is why every use checks it for null.
        if (AppUtil.isKorean(mActivity)) {
            mTnkUnit = new AdTnkUnit(mActivity, this);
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
        if (mAdMobUnit != null) {
            mAdQueue.add(mAdMobUnit);
        }

    }

    @Override
    public void onLoaded(AdUnit adUnit) {
    }

    /**
     * A failure moves the chain on: loadNextAd reposts mLoadAd to try the next queued unit, or
     * waits 30 seconds if none remain.
     */
    @Override
    public void onLoadFailed(AdUnit adUnit) {
        loadNextAd();
    }

    /**
     * A canceled ad dialog restarts loading at once with a refilled queue, so another ad can be
     * ready for the next exit.
     */
    @Override
    public void onDialogCanceled(AdUnit adUnit) {
        startLoadExitAd();
    }

    @Override
    public void onClicked(AdUnit adUnit) {
        debugLog("onClicked");
    }


    /**
     * Nulls mHandler before quitting the thread; quit discards messages still queued, so a pending
     * mLoadAd never runs.
     */
    @Override
    public synchronized void onDestroy() {
        debugLog("destroy");
        for (AdUnit adUnit : mAdQueue) {
            if (adUnit != null) {
                adUnit.onDestroy();
            }
        }
        mAdQueue.clear();
        mHandler  = null;
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        mHandlerThread = null;
    }

    /**
     * Cancels each unit, hides the fallback popup and removes pending runs so nothing loads while
     * paused; onResume does not reschedule, but a later load call or cancel callback does.
     */
    @Override
    public void onPause() {
        debugLog("onPause");
        for (AdUnit adUnit : mAdQueue) {
            if (adUnit != null) {
                adUnit.onPause();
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
        for (AdUnit adUnit : mAdQueue) {
            if (adUnit != null) {
                adUnit.onResume();
            }
        }
    }

    /**
     * Without network the delay is raised to at least 20000 ms, so load(5000) offline waits 20000
     * and load(60000) keeps 60000.
     */
    @Override
    public void load(long delay) {
        if (NetworkUtil.isNetworkAvailable(mActivity)) {
            startLoadExitAd(delay);
        } else {
            delay = Math.max(delay, REQUEST_AD_INTERVAL_NETWORK_ERROR);
            Log.e(TAG, "network is not available, try again after " + delay);
            startLoadExitAd(delay);
        }

    }

    /**
     * Besides emptying the work list, this removes a pending mLoadAd and any unit runs posted by
     * loadAdInQueue's sibling loadAllAds, since each AdUnit is itself the Runnable given to post.
     */
    private synchronized void clearLoadQueue() {

        mLoadQueue.clear();
        if (mHandler != null) {
            if (mLoadAd != null) {
                mHandler.removeCallbacks(mLoadAd);
            }
            for (AdUnit adUnit : mAdQueue) {
                if (adUnit != null) {
                    mHandler.removeCallbacks(adUnit);
                }
            }
        }
    }

    private void addLoadQueue(AdUnit adUnit) {
        if (!mLoadQueue.contains(adUnit)) {
            mLoadQueue.add(adUnit);
        }
    }

    /**
     * Appends unloaded units before loaded ones, each group in mAdQueue order and without
     * duplicates; for example, mAdQueue [A, B, C] with only B loaded adds A, C, B after whatever
     * mLoadQueue already held.
     */
    private synchronized void fillLoadQueue() {
        for (AdUnit adUnit : mAdQueue) {
            if (adUnit != null && !adUnit.isLoaded()) {
                addLoadQueue(adUnit);
            }
        }


        for (AdUnit adUnit : mAdQueue) {
            if (adUnit != null && adUnit.isLoaded()) {
                addLoadQueue(adUnit);
            }
        }
    }

    /**
     * Posts the run of every unloaded unit at once when fewer than mMinAdCount are loaded, instead
     * of working through the one-at-a-time chain.
     */
    private synchronized void loadAllAds() {
        if (mHandler == null) return;

        if (getLoadedCount() < mMinAdCount) {

            for (AdUnit adUnit : mAdQueue) {
                if (adUnit != null && !adUnit.isLoaded()) {
                    mHandler.post(adUnit);
                }
            }
        }

    }

    private void startLoadExitAd() {
        startLoadExitAd(0);
    }

    /**
     * Removing the pending mLoadAd first keeps at most one scheduled run, so repeated calls reset
     * the timer instead of stacking runs.
     */
    private synchronized void startLoadExitAd(long delay) {
        debugLog("startLoadExitAd, delay " + delay);

        if (mHandler == null) return;

        mIsNeedFillQueue = true;
        mHandler.removeCallbacks(mLoadAd);
        if (delay > 0) {
            mHandler.postDelayed(mLoadAd, delay);
        } else {
            mHandler.post(mLoadAd);
        }
    }

    /**
     * An empty queue means every candidate was tried, so the next attempt waits
     * REQUEST_AD_INTERVAL, and startLoadExitAd sets the refill flag back to true in that branch.
     */
    private synchronized void loadNextAd() {
        mIsNeedFillQueue = false;
        if (mLoadQueue == null || mLoadQueue.isEmpty()) {
            debugLog("loadNextAd, empty");
            startLoadExitAd(REQUEST_AD_INTERVAL);
        } else {
            debugLog("loadNextAd");
            if (mHandler != null) {
                mHandler.removeCallbacks(mLoadAd);
                mHandler.post(mLoadAd);
            }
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

    /**
     * Runs on the handler thread. Units are removed from the front even when they refuse; load()
     * returning false moves on to the next one, while the first true ends the run because further
     * progress comes from that unit's callbacks.
     */
    private void loadAdInQueue() {
        debugLog("loadAdInQueue");

        if (getLoadedCount() >= mMinAdCount) {
            debugLog("skip load");
            return;
        }

        // When offline, the run is rescheduled without touching mLoadQueue.
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            Log.e(TAG, "network is not available, try again after " + REQUEST_AD_INTERVAL_NETWORK_ERROR);
            startLoadExitAd(REQUEST_AD_INTERVAL_NETWORK_ERROR);
            return;
        }

        boolean isReq = false;

        synchronized (this) {

            while (!mLoadQueue.isEmpty()) {
                AdUnit adUnit = mLoadQueue.get(0);
                mLoadQueue.remove(0);

                if (adUnit != null && adUnit.load()) {
                    isReq = true;
                    break;
                }
            }

            if (!isReq) {
                debugLog("load queue is empty, try to load ads after " + REQUEST_AD_INTERVAL);
                startLoadExitAd(REQUEST_AD_INTERVAL);
            }
        }
    }


    /**
     * Tries loaded units in the fixed order mExelBidUnit, mFacebookUnit, mTnkUnit, mAdMobUnit
     * whatever mIsShowFacebookFirst says, then falls back to displayPrevious and finally to the
     * default popup; it returns true on every path.
     */
    @Override
    public boolean showExitDialog() {

        debugLog("showExitDialog");

        if (mDefaultCloseDialog != null && mDefaultCloseDialog.isShowing()) {
            mDefaultCloseDialog.dismiss();
        }

        boolean isAdShowed = false;

        if (mExelBidUnit != null && mExelBidUnit.isLoaded()) {
            isAdShowed = mExelBidUnit.display();
        } else if (mFacebookUnit != null && mFacebookUnit.isLoaded()) {
            isAdShowed = mFacebookUnit.display();
        } else if (mTnkUnit != null && mTnkUnit.isLoaded()) {
            isAdShowed = mTnkUnit.display();
        } else if (mAdMobUnit != null && mAdMobUnit.isLoaded()) {
            isAdShowed = mAdMobUnit.display();
        }

        if (!isAdShowed) {
            // The || short-circuits, so mAdMobUnit.displayPrevious runs only when mFacebookUnit is
            // null or its own call returns false.
            if ((mFacebookUnit != null && mFacebookUnit.displayPrevious()) ||
                    (mAdMobUnit != null && mAdMobUnit.displayPrevious())) {
                isAdShowed = true;
            }
        }

        if (!isAdShowed) {
            showDefaultClosePopup();
        }
        return true;
    }

    /**
     * The tag string exists only for the debug message; an empty mAdQueue gives 0.
     */
    private int getLoadedCount() {
        String str = "ads = ";
        int loadedCount = 0;
        for (AdUnit adUnit : mAdQueue) {
            if (adUnit != null && adUnit.isLoaded()) {
                loadedCount++;
                str += adUnit.getTag() + " ";
            }
        }
        debugLog("ad loaded count(" + loadedCount + ") " + str);

        return loadedCount;
    }

    private void showDefaultClosePopup() {

        debugLog("showDefaultClosePopup");

        if (mDefaultCloseDialog == null) {
            mDefaultCloseDialog = new AdDefaultDialog(mActivity);
            mDefaultCloseDialog.showAdIndicator(false);
            mDefaultCloseDialog.setIcon(R.drawable.ic_pinkie);
            mDefaultCloseDialog.setTitle(R.string.name_pinkiecam);
            mDefaultCloseDialog.setDescription(R.string.pinkiecam_intro_text);
            mDefaultCloseDialog.setMainImage(R.drawable.popup_pinkiecam_sale);
            // Through setCallToActionButton this listener lands on the dialog's content group
            // rather than on the button.
            mDefaultCloseDialog.setCallToActionButton(mActivity.getString(R.string.go_to_the_page), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppSettings.linkToTopBanner(mActivity);
                    AdUnit.getLabelText(mActivity);
                }
            });
            mDefaultCloseDialog.setOnButtonRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The right button confirms the exit by finishing the activity and closing the
                    // popup.
                    mActivity.finish();
                    mDefaultCloseDialog.dismiss();
                }
            });
            // Canceling means the user stays in the app, so a refilled load starts at once.
            mDefaultCloseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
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
