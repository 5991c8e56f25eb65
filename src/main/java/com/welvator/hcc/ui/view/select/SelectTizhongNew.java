/*
 * Picker for 20.0 to 200.9 in tenths that opens at 65.0.
 */
package com.welvator.hcc.ui.view.select;

import android.app.Activity;

/**
 * 体重 (kg), type code 7, e.g. "65.0".
 */
public class SelectTizhongNew extends NumberSelectPopup {
	public SelectTizhongNew(Activity context) {
		super(context, "体重", 7, 20, 200, 65, true);
	}
}
