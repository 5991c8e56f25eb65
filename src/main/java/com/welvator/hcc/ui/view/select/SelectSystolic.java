/*
 * Whole-number picker for 50 to 250. The three digits form the start, so 1, 3 and 5 give 135, and
 * any start outside 50..250 becomes 120.
 */
package com.welvator.hcc.ui.view.select;

import android.app.Activity;

/**
 * 收缩压 (mmHg), type code 2. The three digits given start the wheel (hundreds, tens, units);
 * all 0 starts it at 120.
 */
public class SelectSystolic extends NumberSelectPopup {
	public SelectSystolic(Activity context, String title, int cHour, int cMin, int cSec) {
		super(context, title, 2, 50, 250, start(cHour * 100 + cMin * 10 + cSec), false);
	}

	private static int start(int value) {
		return value < 50 || value > 250 ? 120 : value;
	}
}
