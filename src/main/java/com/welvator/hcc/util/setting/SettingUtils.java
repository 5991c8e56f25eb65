/*
 * Reads and writes app-wide settings in the private preferences file "hcc_settings", one key and
 * value per call.
 */
package com.welvator.hcc.util.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings: one preferences file of strings, booleans and ints.
 */
public class SettingUtils {
	private static final String NAME = "hcc_settings";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getSharedPreferences(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	/**
	 * Reading a key with a getter for a type other than the one it was stored with throws
	 * ClassCastException.
	 */
	public static boolean getSharedPreferences(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static int getSharedPreferences(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void setEditor(Context context, String key, String value) {
		// commit blocks until the value is written, and its boolean result is ignored.
		prefs(context).edit().putString(key, value).commit();
	}

	public static void setEditor(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void setEditor(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void clear(Context context) {
		// Removes every key in this file only; the pedometer's file keeps its values.
		prefs(context).edit().clear().commit();
	}
}
