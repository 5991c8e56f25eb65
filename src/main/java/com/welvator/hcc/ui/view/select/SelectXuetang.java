/*
 * Picker for 1.0 to 33.9 in tenths that opens at 5.0.
 */
package com.welvator.hcc.ui.view.select;

import android.app.Activity;

/**
 * 血糖值 (mmol/L), type code 5, e.g. "5.0".
 */
public class SelectXuetang extends NumberSelectPopup {
	public SelectXuetang(Activity context) {
		super(context, "血糖值", 5, 1, 33, 5, true);
	}
}
