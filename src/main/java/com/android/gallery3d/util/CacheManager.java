/*
 * Empties the internal and external cache folders, going depth first, and logs how many entries
 * were deleted; the two cache folders themselves are kept.
 */
package com.android.gallery3d.util;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * The app's cache folders (internal and external).
 */
public class CacheManager {
    private static final String TAG = "CacheManager";

    /**
     * Deletes the files that older versions left in the cache folders.
     */
    public static void makeClearOldFiles(Context context) {
        int count = clear(context.getCacheDir()) + clear(context.getExternalCacheDir());
        Log.d(TAG, "makeClearOldFiles, deleted " + count + " files");
    }

    private static int clear(File dir) {
        int count = 0;
        // A null folder (no external cache) or an unreadable one counts as 0.
        File[] files = dir != null ? dir.listFiles() : null;
        if (files != null) {
            for (File file : files) {
                // Subfolders are emptied first, because File.delete removes only empty
                // directories.
                if (file.isDirectory()) {
                    count += clear(file);
                }
                // The count covers files and emptied folders alike; a failed delete is skipped
                // without an error.
                if (file.delete()) {
                    count++;
                }
            }
        }
        return count;
    }
}
