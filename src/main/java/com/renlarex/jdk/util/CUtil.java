/*
 * Android helpers for debugging and gating an activity. They cover closing an activity once a
 * given day is reached and writing a view's whole window to a JPEG file. They also log system
 * features, shared libraries, display metrics and heap sizes. All logging goes under the single
 * TAG constant; each method stands alone and none keeps state between calls.
 */
package com.renlarex.jdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Debug;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class CUtil {

    private static final String TAG = "JFilter";

    /**
     * Month is 1-based here. The deprecated Date constructor takes years since 1900 and a 0-based
     * month, so both are shifted. The expiry is midnight, local time, at the start of the given
     * day. From that moment on, a toast shows the expiry, an error is logged and the activity is
     * finished.
     */
    public static void TimeLock(final Activity activity, int year, int month, int day) {
        Date today = new Date(System.currentTimeMillis());
        Date expiredDate = new Date(year - 1900, month - 1, day);

        if (false == today.before(expiredDate)) {
            Toast
                    .makeText(activity, "expired at " + expiredDate.toLocaleString(), Toast.LENGTH_LONG)
                    .show();

            Log.e(TAG, "time locked!!");
            activity.finish();
        }
    }

    /**
     * Logs every available system feature and every shared library name before returning the
     * manager, so each call repeats the full dump.
     */
    public static PackageManager GetPackageManager(Context context) {
        PackageManager pm = context.getPackageManager();

        FeatureInfo[] features = pm.getSystemAvailableFeatures();
        Log.i(TAG, "FeatureInfo ---------------------");
        for (FeatureInfo feature : features) {
            Log.i(TAG, "\t" + feature.toString());
        }

        String[] libraries = pm.getSystemSharedLibraryNames();
        Log.i(TAG, "SharedLibrary ---------------------");
        for (String library : libraries) {
            Log.i(TAG, "\t" + library);
        }

        return pm;
    }

    /**
     * Fills a fresh DisplayMetrics from the activity's default display and logs its string form.
     */
    public static DisplayMetrics GetDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Log.i(TAG, "Display Info ---------------------");
        Log.i(TAG, ": " + metrics);

        return metrics;
    }

    /**
     * Native heap figures come from Debug and Java heap figures from Runtime. Each is divided by
     * 1024 in long arithmetic, so the fraction is dropped: 1500 bytes logs as 1 KB.
     */
    public static void PrintMemoryInfo() {
        long native_total   = Debug.getNativeHeapSize();
        long native_used    = Debug.getNativeHeapAllocatedSize();
        long native_free    = Debug.getNativeHeapFreeSize();
        long runtime_total  = Runtime.getRuntime().totalMemory();
        long runtime_free   = Runtime.getRuntime().freeMemory();
        long runtime_max    = Runtime.getRuntime().maxMemory();

        String str_native_memory = String.format("    native  total(%d KB) used(%d KB) free(%d KB)",
                                                 native_total / 1024L, native_used / 1024L, native_free / 1024L);
        // The runtime line gives the heap's limit (maxMemory), its current size (totalMemory) and
        // the free part of that size.
        String str_runtime_memory = String.format("    runtime max(%d KB) total(%d KB) free(%d KB)",
                                                 runtime_max / 1024L, runtime_total / 1024L, runtime_free / 1024L);
        Log.i(TAG, str_native_memory);
        Log.i(TAG, str_runtime_memory);
    }

    /**
     * Captures the root view, so the image is the whole window, not just the given view. It reads
     * the drawing cache after enabling it and compresses it to JPEG at quality 100.
     */
    public static void ViewScreenCapture(View view, String filePath) {
        View v = view.getRootView();
        v.setDrawingCacheEnabled(true);

        Bitmap bitmap = v.getDrawingCache();

        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        finally {
            // The image is written only when the file opened; on failure the stack trace is
            // printed and nothing else happens. An opened file is closed even when writing fails.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void ViewAnimation_AppearedShow(Context context, View view) {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(1000);


        animation.setFillAfter(false);
    }

    private void Example_SetAnimation(Context context, View view) {
        Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
        view.setAnimation(animation);
        animation.start();
    }
}
