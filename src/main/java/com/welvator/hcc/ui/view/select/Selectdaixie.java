/*
 * Whole-number picker for 500 to 4000 that opens at 1600.
 */
package com.welvator.hcc.ui.view.select;

import android.app.Activity;

/**
 * 基础代谢 (kcal), type code 11.
 */
public class Selectdaixie extends NumberSelectPopup {
	public Selectdaixie(Activity context) {
		super(context, "基础代谢", 11, 500, 4000, 1600, false);
	}
}
