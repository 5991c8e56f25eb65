/*
 * Whole-number picker for 30 to 200 that opens at 75.
 */
package com.welvator.hcc.ui.view.select;

import android.app.Activity;

/**
 * 脉率 (次/分), type code 13.
 */
public class SelectPr extends NumberSelectPopup {
	public SelectPr(Activity context) {
		super(context, "脉率", 13, 30, 200, 75, false);
	}
}
