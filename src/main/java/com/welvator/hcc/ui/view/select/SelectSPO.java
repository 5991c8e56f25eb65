/*
 * Whole-number picker for 70 to 100 that opens at 98.
 */
package com.welvator.hcc.ui.view.select;

import android.app.Activity;

/**
 * 血氧饱和度 (%), type code 12.
 */
public class SelectSPO extends NumberSelectPopup {
	public SelectSPO(Activity context) {
		super(context, "血氧", 12, 70, 100, 98, false);
	}
}
