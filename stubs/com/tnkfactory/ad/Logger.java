/*
 * Stand-in for the TNK ad SDK (com.tnkfactory.ad): the ad network cannot be had here. Only the
 * members the app calls.
 */
package com.tnkfactory.ad;

public class Logger {

    static boolean sEnabled;

    public static void enableLogging(boolean enable) {
        sEnabled = enable;
    }
}
