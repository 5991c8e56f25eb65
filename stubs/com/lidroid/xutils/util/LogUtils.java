// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members this app calls.
package com.lidroid.xutils.util;

import android.util.Log;

/** Logs to android.util.Log, tagged with the calling class's simple name. */
public final class LogUtils {
	private LogUtils() {
	}

	public static void d(String msg) {
		Log.d(tag(), String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(tag(), String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(tag(), String.valueOf(msg));
	}

	/**
	 * The tag is just the caller's outer class name; xUtils' tag also names the method and line.
	 */
	private static String tag() {
		// [0] is tag(), [1] the d/e/i method, [2] its caller.
		StackTraceElement[] stack = new Throwable().getStackTrace();
		if (stack.length < 3) {
			return "LogUtils";
		}
		String name = stack[2].getClassName();
		name = name.substring(name.lastIndexOf('.') + 1);
		int inner = name.indexOf('$');
		return inner > 0 ? name.substring(0, inner) : name;
	}
}
