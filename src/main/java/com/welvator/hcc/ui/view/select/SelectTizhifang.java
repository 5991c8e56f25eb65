/*
 * Picker for 5.0 to 60.9 in tenths that opens at 25.0.
 */
package com.welvator.hcc.ui.view.select;

import android.app.Activity;

/**
 * 体脂率 (%), type code 8, e.g. "25.0".
 */
public class SelectTizhifang extends NumberSelectPopup {
	public SelectTizhifang(Activity context) {
		super(context, "体脂率", 8, 5, 60, 25, true);
	}
}
