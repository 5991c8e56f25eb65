/*
 * Reads the version name of an installed package through the PackageManager of the application
 * instance.
 */
package com.welvator.hcc.util.common;

import android.content.pm.PackageManager;

import com.welvator.hcc.HCCApplication;

/** The installed app's package information. */
public class PackageUtils {
	/** The versionName of the named package, "" when it can't be read. */
	public static String getVersionName(String packageName) {
		try {
			// Flag 0 asks for no extra package details. A package that declares no versionName
			// gives null, which becomes "".
			String name = HCCApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
