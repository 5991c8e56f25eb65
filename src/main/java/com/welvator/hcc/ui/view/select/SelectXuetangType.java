/*
 * Four-label picker that opens on the first label and reports the chosen position.
 */
package com.welvator.hcc.ui.view.select;

import android.app.Activity;

/**
 * 测量时段: reports type code 6 with "0" 空腹, "1" 餐前, "2" 餐后 or "3" 睡前.
 */
public class SelectXuetangType extends NumberSelectPopup {
	public SelectXuetangType(Activity context) {
		super(context, "测量时段", 6, new String[] { "空腹", "餐前", "餐后", "睡前" });
	}
}
