/*
 * Starts the external measuring app through an implicit intent that carries the measurement type,
 * the screen to return to and this app's package name.
 */
package com.welvator.hcc.util.common;

import android.app.Activity;
import android.content.Intent;

import com.welvator.hcc.util.notification.ToastUtils;

/**
 * Hands a measurement over to the device platform app (the iHealth devices): it measures and
 * starts the screen named back with the result as the Base64 JSON extra "Data", which the trend
 * screens read in getMeasureResult(). Without the platform installed a message says so.
 */
public class UploadLifeUtils {
	/** The intent the platform app answers. */
	public static final String ACTION_MEASURE = "com.welvator.hcc.action.MEASURE";
	/** Measurement type extra: 1 blood pressure, 2 weight, 3 blood glucose, 4 SpO2. */
	public static final String EXTRA_TYPE = "type";
	/** Class name of the screen the result goes back to. */
	public static final String EXTRA_CALLBACK = "callback";

	public static boolean launch(Activity activity, int type, String className) {
		Intent intent = new Intent(ACTION_MEASURE);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_CALLBACK, className);
		intent.putExtra("package", activity.getPackageName());
		// resolveActivity gives null when no installed activity answers ACTION_MEASURE. Checking
		// first avoids the ActivityNotFoundException that startActivity would throw, and the
		// caller gets false instead.
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			ToastUtils.showShort(activity, "未安装测量平台");
			return false;
		}
		activity.startActivity(intent);
		return true;
	}

	/**
	 * Blood glucose (type 3), with the calling activity's own class as the screen the result
	 * returns to.
	 */
	public static boolean launchBG(Activity activity) {
		return launch(activity, 3, activity.getClass().getName());
	}
}
