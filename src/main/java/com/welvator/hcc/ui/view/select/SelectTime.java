/*
 * Time picker popup using the shared three-wheel layout, whose year, month and day wheels hold
 * hours 0–23, minutes 0–59 and seconds 0–59. Each wheel starts at the clock's current value. Every
 * wheel's range starts at 0, so a position is the value itself and getTime formats positions
 * directly. One listener on all three wheels reports type 1 and the new time to selectResult on
 * any change; submit reports again, and either button closes.
 */
package com.welvator.hcc.ui.view.select;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.view.wheel.NumericWheelAdapter;
import com.welvator.hcc.view.wheel.OnWheelChangedListener;
import com.welvator.hcc.view.wheel.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Time picker popup: hour, minute and second wheels, starting at the current time. Reports type 1
 * with "HH:mm:ss" on every wheel change and on submit (then closes).
 */
public class SelectTime extends BaseSelectPopupWindow implements View.OnClickListener {

	private final WheelView hour;
	private final WheelView minute;
	private final WheelView second;

	@SuppressLint("InflateParams")
	public SelectTime(Activity context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.birthday, null);
		((TextView) view.findViewById(R.id.tv_select_title)).setText(R.string.select_time);
		// The layout's ids name date parts; here they hold hour, minute and second.
		hour = (WheelView) view.findViewById(R.id.year);
		minute = (WheelView) view.findViewById(R.id.month);
		second = (WheelView) view.findViewById(R.id.day);
		((Button) view.findViewById(R.id.submit)).setOnClickListener(this);
		((Button) view.findViewById(R.id.cancel)).setOnClickListener(this);

		Calendar now = Calendar.getInstance();
		hour.setViewAdapter(new NumericWheelAdapter(context, 0, 23, "%02d"));
		// HOUR_OF_DAY runs 0–23 to match the hour wheel; HOUR would give only 0–11.
		hour.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
		minute.setViewAdapter(new NumericWheelAdapter(context, 0, 59, "%02d"));
		minute.setCurrentItem(now.get(Calendar.MINUTE));
		second.setViewAdapter(new NumericWheelAdapter(context, 0, 59, "%02d"));
		second.setCurrentItem(now.get(Calendar.SECOND));

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// No report is sent while selectResult is unset.
				if (selectResult != null) {
					selectResult.result(1, getTime());
				}
			}
		};
		hour.addChangingListener(listener);
		minute.addChangingListener(listener);
		second.addChangingListener(listener);

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/** The chosen time as "HH:mm:ss". */
	private String getTime() {
		// Example: positions 9, 5 and 7 give "09:05:07"; Locale.US keeps the digits ASCII.
		return String.format(Locale.US, "%02d:%02d:%02d", hour.getCurrentItem(), minute.getCurrentItem(),
				second.getCurrentItem());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit && selectResult != null) {
			selectResult.result(1, getTime());
		}
		// Cancel closes without a report; submit reports first.
		dismiss();
	}
}
