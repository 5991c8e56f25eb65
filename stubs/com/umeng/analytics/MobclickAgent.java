// Stand-in for Umeng analytics (com.umeng.analytics, no registry serves it as a plain jar): the
// session calls the app makes; nothing is recorded.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
