/*
 * Forwards debug, info and error messages to android.util.Log; the one-argument form of each uses
 * the shared tag.
 */
package com.welvator.hcc.util.debug;

import android.util.Log;

/**
 * The app's log, through android.util.Log; a message without a tag goes under "hcc".
 */
public class LogUtil {
	private static final String TAG = "hcc";

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" before it reaches Log.
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

}
