/*
 * Reads and writes pedometer values in the private preferences file "hcc_pedometer";
 * SettingUtils.clear works on another file and leaves these values alone.
 */
package com.welvator.hcc.util.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The pedometer's saved settings (day's steps, aims, chosen device, bong tokens): a preferences
 * file of its own, strings, ints and longs.
 */
public class PedometerSettingUtils {
	private static final String NAME = "hcc_pedometer";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getSharedPreferences(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	/**
	 * The overload follows the default's type, so 0 reads an int and 0L reads a long. Reading a
	 * key stored as the other type throws ClassCastException.
	 */
	public static int getSharedPreferences(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static long getSharedPreferences(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	public static void setEditor(Context context, String key, String value) {
		// commit writes synchronously on the calling thread, and its success result is dropped.
		prefs(context).edit().putString(key, value).commit();
	}

	public static void setEditor(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void setEditor(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}
}
