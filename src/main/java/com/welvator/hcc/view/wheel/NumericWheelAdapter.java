/*
 * Supplies wheel item views for a consecutive range of integers. Item text is built from minValue
 * + index, optionally through a format pattern. Views are TextViews restyled on every request,
 * reusing the wheel's convertView when it is one. Observers can be registered, but nothing in the
 * adapter notifies them.
 */
package com.welvator.hcc.view.wheel;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items for the whole numbers minValue to maxValue, shown as text (optionally through a
 * String.format pattern such as "%02d").
 */
public class NumericWheelAdapter implements WheelViewAdapter {

	private final Context context;
	private final int minValue;
	private final int maxValue;
	private final String format;
	/**
	 * In sp; only views styled after a change pick up the new size.
	 */
	private int textSize = 24;
	private final DataSetObservable observable = new DataSetObservable();

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/** The text of the item at index (value minValue + index). */
	public CharSequence getItemText(int index) {
		// Indices outside 0 to count−1 give null, so getItem shows an empty text for them.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		// Locale.US keeps the digits ASCII whatever the device locale, so "%02d" on 7 gives "07".
		return format == null ? Integer.toString(value) : String.format(java.util.Locale.US, format, value);
	}

	/** Styles an item's text view. */
	protected void configureTextView(TextView view) {
		view.setTextColor(Color.DKGRAY);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setLines(1);
		// 6 dp of vertical padding in pixels, for example 12 at density 2.
		int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
		view.setPadding(0, pad, 0, pad);
	}

	private TextView textView(View convertView) {
		// Anything other than a TextView is discarded, so the wheel can pass any view back in.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		configureTextView(view);
		return view;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = textView(convertView);
		view.setText(getItemText(index));
		return view;
	}

	@Override
	public int getItemsCount() {
		// Inclusive range, so 0 to 9 gives 10 items and maxValue = minValue − 1 gives none.
		return maxValue - minValue + 1;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = textView(convertView);
		view.setText("");
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
