// Stand-in for the LiteSuits Android log class (com.litesuits.android.log), which no registry serves: only the members this app calls.
package com.litesuits.android.log;

/** Forwards to android.util.Log. */
public final class Log {
	private Log() {
	}

	public static int e(String tag, String msg) {
		return android.util.Log.e(tag, String.valueOf(msg));
	}
}
