/*
 * Sizes a ListView from its rows' measured heights, and computes basal metabolism from body
 * figures.
 */
package com.welvator.hcc.util.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Small helpers for views and health figures.
 */
public class Utils {

	/**
	 * Sets a list's height to that of its first maxItems rows (all rows when there are fewer), so
	 * that it shows them without scrolling inside another scrolling view or dialog.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, int maxItems) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// maxItems caps the rows measured: 10 rows with maxItems 4 give the height of 4 rows, and
		// 0 or less gives height 0.
		int count = Math.min(adapter.getCount(), maxItems);
		int height = 0;
		for (int i = 0; i < count; i++) {
			// A null convertView makes the adapter build a fresh row each time, and that row is
			// measured without size limits.
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, so 3 rows of 48 px with 2 px dividers give 144 + 2 × 2 =
		// 148 px. getLayoutParams must not be null here.
		params.height = height + listView.getDividerHeight() * Math.max(count - 1, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * Basal metabolism in kcal a day by the Harris–Benedict formula, weight in kg, height in cm,
	 * age in years; sex 1 is male, any other value female.
	 */
	public static int getBasicMetabolism(int sex, int weight, int height, int age) {
		double bmr = sex == 1
				? 66.47 + 13.75 * weight + 5.003 * height - 6.755 * age
				: 655.1 + 9.563 * weight + 1.850 * height - 4.676 * age;
		// For example, male, 70 kg, 175 cm, 30 years: 66.47 + 962.5 + 875.525 − 202.65 = 1701.845,
		// which rounds to 1702.
		return (int) Math.round(bmr);
	}
}
