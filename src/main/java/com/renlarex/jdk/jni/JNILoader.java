/*
 * Loads a list of native libraries once and keeps the names it tried. The first loadLibrary call
 * builds the single instance, whose constructor loads each name, logs SecurityException and
 * UnsatisfiedLinkError, and records the name. Later calls return that instance and ignore their
 * argument, and isLoaded scans the recorded names without regard to case.
 */
package com.renlarex.jdk.jni;

import android.util.Log;

import java.util.ArrayList;

public class JNILoader
{
    private static ArrayList<String> mLoadedLibrary = new ArrayList<String>();
    private static JNILoader mInstance = null;

    private final String TAG = "JNILoader";

    private JNILoader(final String[] libs)
    {
        mLoadedLibrary.clear();

        for (String lib : libs)
        {
            try
            {
                System.loadLibrary(lib);
            }
            catch (SecurityException e)
            {
                Log.e(TAG, "SecurityException" + e);
            }
            catch (UnsatisfiedLinkError e)
            {
                Log.e(TAG, "UnsatisfiedLinkError" + e);
            }
            finally
            {
                // recorded even when loading failed
                mLoadedLibrary.add(lib);
            }
        }
    }

    /**
     * Because the instance is kept, a first call with an empty array marks loading as done, and
     * names passed in later calls are never loaded. If the constructor throws, mInstance stays
     * null and the next call tries again.
     */
    public static JNILoader loadLibrary(final String[] libs)
    {
        if (mInstance == null)
        {
            mInstance = new JNILoader(libs);
        }
        return mInstance;
    }

    public static boolean isLoaded(final String libName)
    {
        for (String loadedLibrary : mLoadedLibrary)
        {
            if ( loadedLibrary.equalsIgnoreCase(libName) )
                return true;
        }
        return false;
    }
}
