/*
 * Stand-in for the TNK ad SDK's session (com.tnkfactory.ad): the TNK point service cannot be had
 * here, so every point query answers -1 and every purchase {-1, -1} (an error), later on the main
 * thread as the service would. Only a test's own call to setTestPoints gives the user points, which
 * purchases then spend. The offer wall is not shown. Only the members the app calls.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TnkSession {

    private static final String TAG = "TnkSession";
    /** Answered as the point and as the transaction id when a call fails. */
    private static final int ERROR = -1;

    /** The user's points; null while the service cannot be reached. */
    private static Integer sPoints;
    private static long sLastTransaction;

    /** For tests only (nothing in the app calls it): the service answers with these points; null: it can't be reached. */
    public static void setTestPoints(Integer points) {
        sPoints = points;
    }

    public static void setUserName(Context context, String userName) {
        Log.d(TAG, "user " + userName);
    }

    /** Answers the user's points as an Integer. */
    public static void queryPoint(Context context, boolean showProgress, ServiceCallback callback) {
        answer(context, callback, sPoints == null ? ERROR : sPoints);
    }

    /** Spends the points on the item; answers long[] {points left, transaction id}, a negative id when it fails. */
    public static void purchaseItem(Context context, int point, String itemId, boolean showProgress,
            ServiceCallback callback) {
        if (sPoints == null) {
            answer(context, callback, new long[] {ERROR, ERROR});
        } else if (point > sPoints) {
            answer(context, callback, new long[] {sPoints, ERROR});
        } else {
            sPoints -= point;
            Log.d(TAG, "bought " + itemId + " for " + point);
            answer(context, callback, new long[] {sPoints, ++sLastTransaction});
        }
    }

    public static void showAdList(Activity activity) {
        Log.d(TAG, "no offer wall: the TNK service cannot be reached");
    }

    private static void answer(final Context context, final ServiceCallback callback, final Object result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onReturn(context, result);
            }
        });
    }
}
