/*
 * Reports whether external storage can be written.
 */
package com.welvator.hcc.util.common;

import android.os.Environment;

public class SdcardUtil {
	/** True when the external storage is mounted for writing. */
	public static boolean isSdCardExists() {
		// A read-only mount reports MEDIA_MOUNTED_READ_ONLY and so gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
