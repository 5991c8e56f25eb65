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
		int count = Math.min(adapter.getCount(), maxItems);
		int height = 0;
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(count - 1, 0);
		listView.setLayoutParams(params);
	}
}
