/*
 * Stand-in for the TNK ad SDK (com.tnkfactory.ad): the ad network cannot be had here. Only the
 * members the app calls.
 */
package com.tnkfactory.ad;

import android.content.Context;

/** The answer of a TnkSession call, on the main thread. */
public interface ServiceCallback {

    void onReturn(Context context, Object result);
}
