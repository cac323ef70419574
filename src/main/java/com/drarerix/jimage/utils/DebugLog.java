/*
 * Wraps android.util.Log, passing error, debug and verbose messages through only when the matching
 * compile-time constant is true, which currently means errors only.
 */
package com.drarerix.jimage.utils;

import android.util.Log;

public class DebugLog {
	
	public final static boolean ERROR = true;
	public final static boolean DEBUG = false;
	public final static boolean VERBOSE = false;

	public static void e(String tag,String msg) {
		if (ERROR) {
			Log.e(tag,msg);
		}
	}
	
	public static void d(String tag,String msg) {
		if (DEBUG) {
			Log.d(tag,msg);
		}
	}
	
	public static void v(String tag,String msg) {
		if (VERBOSE) {
			Log.v(tag,msg);
		}
	}
}
