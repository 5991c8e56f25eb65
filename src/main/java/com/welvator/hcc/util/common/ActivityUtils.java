/*
 * Static helpers that need only a Context or an Activity.
 */
package com.welvator.hcc.util.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen size and soft keyboard helpers for activities.
 */
public class ActivityUtils {

	/** Height of the screen in pixels. */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** Hides the soft keyboard from the activity's focused view, if any. */
	public static void hideSoftInput(Activity activity) {
		// The window's soft input state is set too, so the keyboard stays hidden when the window
		// next gains focus, not just now.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With no focused view, the decor view's token is used; it belongs to the same window,
			// so the keyboard still hides.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
