/*
 * Builds a one-value picker from the shared birthday layout. Its year wheel holds the whole
 * numbers and its month wheel the tenths, and the day wheel is hidden. Wheel positions are offsets
 * from min, so position 0 is min; getValue adds min back and, with decimal, appends the tenths
 * digit. Submit sends the type code and that string to selectResult, and both buttons dismiss the
 * popup.
 */
package com.welvator.hcc.ui.view.select;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.view.wheel.NumericWheelAdapter;
import com.welvator.hcc.view.wheel.WheelView;

/**
 * The manual screens' one-value pickers: a wheel of whole numbers from min to max, optionally a
 * wheel of tenths, or a wheel of labels. Submit reports the value with the popup's type code as
 * "65" / "65.3", or a label's index as "2".
 */
public class NumberSelectPopup extends BaseSelectPopupWindow implements View.OnClickListener {
	/**
	 * Passed to selectResult together with the value on submit.
	 */
	private final int type;
	/**
	 * Value of wheel position 0; for label wheels it is 0, so the position is the label index.
	 */
	private final int min;
	private final boolean decimal;
	private final WheelView whole;
	private final WheelView tenths;

	/** A wheel min..max starting at current; with decimal, a tenths wheel starting at 0. */
	protected NumberSelectPopup(Activity context, String title, int type, int min, int max, int current, boolean decimal) {
		this(context, title, type, min, max, current, decimal, null);
	}

	/** A wheel of labels starting at the first; reports the chosen index. */
	protected NumberSelectPopup(Activity context, String title, int type, String[] labels) {
		// Labels use the range 0..length-1, so four labels give positions 0 to 3 and the reported
		// value is the chosen index.
		this(context, title, type, 0, labels.length - 1, 0, false, labels);
	}

	@SuppressLint("InflateParams")
	private NumberSelectPopup(Activity context, String title, int type, int min, int max, int current, boolean decimal,
			final String[] labels) {
		super(context);
		this.type = type;
		this.min = min;
		this.decimal = decimal;
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.birthday, null);
		((TextView) view.findViewById(R.id.tv_select_title)).setText(title);
		whole = (WheelView) view.findViewById(R.id.year);
		tenths = (WheelView) view.findViewById(R.id.month);
		view.findViewById(R.id.day).setVisibility(View.GONE);
		NumericWheelAdapter adapter = new NumericWheelAdapter(context, min, max) {
			@Override
			public CharSequence getItemText(int index) {
				// index is the wheel position, which equals the label index because min is 0
				// whenever labels are given.
				return labels != null ? labels[index] : super.getItemText(index);
			}
		};
		adapter.setTextSize(24);
		whole.setViewAdapter(adapter);
		// Positions count from min: min 30 and current 75 put position 45 in view. current is
		// expected within min..max.
		whole.setCurrentItem(current - min);
		if (decimal) {
			NumericWheelAdapter tenthsAdapter = new NumericWheelAdapter(context, 0, 9);
			tenthsAdapter.setTextSize(24);
			tenths.setViewAdapter(tenthsAdapter);
			// The tenths always start at 0, so a fresh decimal picker reads as "current.0".
			tenths.setCurrentItem(0);
		} else {
			tenths.setVisibility(View.GONE);
		}
		Button submit = (Button) view.findViewById(R.id.submit);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x000000));
	}

	/** The value shown on the wheels, as reported. */
	public String getValue() {
		// Example: min 20, whole position 45 and tenths position 3 give "65.3"; without decimal
		// the result is just "65".
		String value = String.valueOf(min + whole.getCurrentItem());
		return decimal ? value + "." + tenths.getCurrentItem() : value;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit && selectResult != null) {
			selectResult.result(type, getValue());
		}
		// Cancel and submit both close the popup; only submit reports.
		dismiss();
	}
}
