// Stand-in for Umeng's update check (com.umeng.update, no registry serves it as a plain jar): the
// calls the app makes; no update is ever offered.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}

	public static void setDeltaUpdate(boolean delta) {
	}
}
