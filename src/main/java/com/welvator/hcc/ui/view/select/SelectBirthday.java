/*
 * Date picker popup over the shared three-wheel layout. Year positions count from 1900, and month
 * and day positions from 1, so a date maps to positions year-1900, month-1 and day-1. The
 * constructor fills the wheels from the given date or today. One change listener rebuilds the day
 * wheel when year or month moves, then reports the new date. Submit reports it once more, and
 * either button closes.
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
import com.welvator.hcc.view.wheel.OnWheelChangedListener;
import com.welvator.hcc.view.wheel.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker popup: year, month and day wheels. Reports type 0 with "yyyy-MM-dd" on every
 * wheel change and on submit (then closes).
 */
public class SelectBirthday extends BaseSelectPopupWindow implements View.OnClickListener {

	/**
	 * Year of wheel position 0; getDate and updateDays add it back.
	 */
	private static final int MIN_YEAR = 1900;

	private final Context context;
	private final WheelView year;
	private final WheelView month;
	private final WheelView day;

	/** date: the day shown first, "yyyy-MM-dd"; null or unreadable shows today. */
	@SuppressLint("InflateParams")
	public SelectBirthday(Activity context, String date) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.birthday, null);
		((TextView) view.findViewById(R.id.tv_select_title)).setText(R.string.select_date);
		year = (WheelView) view.findViewById(R.id.year);
		month = (WheelView) view.findViewById(R.id.month);
		day = (WheelView) view.findViewById(R.id.day);
		((Button) view.findViewById(R.id.submit)).setOnClickListener(this);
		((Button) view.findViewById(R.id.cancel)).setOnClickListener(this);

		Calendar now = Calendar.getInstance();
		int y = now.get(Calendar.YEAR);
		// Calendar months count from 0, so 1 is added to match the 1–12 used below.
		int m = now.get(Calendar.MONTH) + 1;
		int d = now.get(Calendar.DAY_OF_MONTH);
		if (date != null) {
			String[] parts = date.trim().split("-");
			try {
				// Any other shape, such as two parts, keeps today. A part that isn't a number
				// throws and keeps today's values for the parts not yet parsed, while parts parsed
				// before it stay set.
				if (parts.length == 3) {
					y = Integer.parseInt(parts[0]);
					m = Integer.parseInt(parts[1]);
					d = Integer.parseInt(parts[2]);
				}
			} catch (NumberFormatException e) {
				// keep today
			}
		}
		// The last year is this year, or a later year from the date so that it still has a
		// position; a date in year 1985 sits at position 85.
		year.setViewAdapter(new NumericWheelAdapter(context, MIN_YEAR, Math.max(now.get(Calendar.YEAR), y)));
		year.setCurrentItem(y - MIN_YEAR);
		month.setViewAdapter(new NumericWheelAdapter(context, 1, 12, "%02d"));
		month.setCurrentItem(m - 1);
		// The day wheel's length comes from the year and month, so they must be set first; the day
		// is placed only after the wheel is rebuilt.
		updateDays();
		day.setCurrentItem(d - 1);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A year or month change can change the month's length; a day change can't, so it
				// skips the rebuild.
				if (wheel != day) {
					updateDays();
				}
				if (selectResult != null) {
					selectResult.result(0, getDate());
				}
			}
		};
		year.addChangingListener(listener);
		month.addChangingListener(listener);
		day.addChangingListener(listener);

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/** Sets the day wheel to the days of the chosen month, keeping the day where it still exists. */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Calendar.MONTH counts from 0, so the month wheel position passes unchanged: year
		// position 100 and month position 1 mean February 2000, whose maximum is 29.
		c.set(MIN_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
		int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		int current = day.getCurrentItem();
		day.setViewAdapter(new NumericWheelAdapter(context, 1, max, "%02d"));
		// Only a position past the new last day moves: day 31 (position 30) in a 30-day month goes
		// to position 29, and earlier days stay put.
		if (current > max - 1) {
			day.setCurrentItem(max - 1);
		}
	}

	/** The chosen date as "yyyy-MM-dd". */
	private String getDate() {
		// Locale.US keeps the digits ASCII whatever the device language; positions 85, 0 and 4
		// give "1985-01-05".
		return String.format(Locale.US, "%04d-%02d-%02d", MIN_YEAR + year.getCurrentItem(),
				month.getCurrentItem() + 1, day.getCurrentItem() + 1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit && selectResult != null) {
			selectResult.result(0, getDate());
		}
		dismiss();
	}
}
