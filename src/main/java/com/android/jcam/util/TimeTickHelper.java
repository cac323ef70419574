/*
 * Keeps a list of runnables for one activity and ties the single receiver's registration to that
 * list. Register adds the receiver with the first runnable and unregister removes it with the
 * last. unregisterAll drops every runnable and the receiver at once.
 */
package com.android.jcam.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.ArrayList;

/**
 * Runs the registered runnables on the main thread at each minute tick (ACTION_TIME_TICK). The
 * receiver is registered only while a runnable is.
 */
public class TimeTickHelper {
    private static final String TAG = "TimeTickHelper";

    private final Activity mActivity;
    private final ArrayList<Runnable> mRunnables = new ArrayList<>();
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Iterates a copy, so a runnable can unregister itself or add another during the tick
            // without a ConcurrentModificationException.
            for (Runnable runnable : new ArrayList<>(mRunnables)) {
                runnable.run();
            }
        }
    };

    public TimeTickHelper(Activity activity) {
        mActivity = activity;
    }

    public void register(Runnable runnable) {
        // A duplicate is ignored, so each runnable runs once per tick and one unregister call
        // removes it.
        if (mRunnables.contains(runnable)) {
            return;
        }
        if (mRunnables.isEmpty()) {
            Log.d(TAG, "register the time tick receiver");
            mActivity.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
        mRunnables.add(runnable);
    }

    public void unregister(Runnable runnable) {
        // Only removing a present runnable can empty the list, so unregistering an unknown
        // runnable never unregisters the receiver a second time.
        if (mRunnables.remove(runnable) && mRunnables.isEmpty()) {
            mActivity.unregisterReceiver(mReceiver);
        }
    }

    public void unregisterAll() {
        if (!mRunnables.isEmpty()) {
            mRunnables.clear();
            mActivity.unregisterReceiver(mReceiver);
        }
    }
}
