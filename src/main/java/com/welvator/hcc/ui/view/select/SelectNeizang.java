/*
 * Whole-number picker for 1 to 100 that opens at 80.
 */
package com.welvator.hcc.ui.view.select;

import android.app.Activity;

/**
 * 内脏脂肪等级, type code 9.
 */
public class SelectNeizang extends NumberSelectPopup {
	public SelectNeizang(Activity context) {
		super(context, "内脏脂肪", 9, 1, 100, 80, false);
	}
}
