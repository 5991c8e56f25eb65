/*
 * Builds its whole view tree in code: a header row, a week-day row and a 6×7 grid of TextView
 * cells held in cells. initializeCalendar fills the grid for one month and stores the month's
 * first day. The marking methods find a date's cell through cellOf from that stored month, so they
 * only affect dates of the month last shown. The arrow buttons and taps only notify the listener;
 * showing another month needs a new initializeCalendar call.
 */
package com.welvator.hcc.view.robotocalendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A month calendar: a header with the month and buttons for the previous and next month, a row
 * of week days and six rows of day cells. Days can be marked with a background; a tap on a day
 * reports its date.
 */
public class RobotoCalendarView extends LinearLayout {

	public interface RobotoCalendarListener {
		void onDateSelected(Date date);

		void onRightButtonClick();

		void onLeftButtonClick();
	}

	/**
	 * Week-day labels starting on Sunday, matching the column offset computed from
	 * Calendar.SUNDAY.
	 */
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	private final TextView monthTitle;
	/**
	 * Six weeks of seven days is enough for any month: with the first on a Saturday (offset 6),
	 * day 31 falls in cell 36.
	 */
	private final TextView[] cells = new TextView[42];
	/**
	 * A copy of the shown month set to its first day; null before the constructor's
	 * initializeCalendar call.
	 */
	private Calendar month;
	private RobotoCalendarListener listener;
	/**
	 * Cells currently drawn bold (today) and in blue (selected), kept so the next mark can undo
	 * the previous one.
	 */
	private TextView currentDay, selectedDay;

	public RobotoCalendarView(Context context) {
		this(context, null);
	}

	public RobotoCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER_VERTICAL);
		Button left = new Button(context);
		left.setText("<");
		// Only the listener is told; the calendar stays on its month until initializeCalendar is
		// called.
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onLeftButtonClick();
				}
			}
		});
		Button right = new Button(context);
		right.setText(">");
		right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onRightButtonClick();
				}
			}
		});
		monthTitle = new TextView(context);
		monthTitle.setGravity(Gravity.CENTER);
		monthTitle.setTextSize(18);
		header.addView(left);
		header.addView(monthTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		header.addView(right);
		addView(header);

		LinearLayout weekRow = newRow(context);
		for (String w : WEEK) {
			TextView tv = newCell(context);
			tv.setText(w);
			weekRow.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		for (int r = 0; r < 6; r++) {
			LinearLayout row = newRow(context);
			for (int c = 0; c < 7; c++) {
				final TextView cell = newCell(context);
				cell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cells outside the month carry a null tag, so taps on them report
						// nothing.
						if (listener != null && cell.getTag() != null) {
							listener.onDateSelected((Date) cell.getTag());
						}
					}
				});
				cells[r * 7 + c] = cell;
				row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
		}
		initializeCalendar(Calendar.getInstance(Locale.getDefault()));
	}

	/**
	 * Adds the new row to this layout as a side effect, so rows appear below the header in the
	 * order they are created.
	 */
	private LinearLayout newRow(Context context) {
		LinearLayout row = new LinearLayout(context);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	private static TextView newCell(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 12, 0, 12);
		tv.setTextColor(Color.BLACK);
		return tv;
	}

	/** Shows the month of the given calendar, unmarked. */
	public void initializeCalendar(Calendar calendar) {
		// Works on a clone so the caller's calendar is not moved to day 1. The clone keeps the
		// caller's time of day, which every cell's Date inherits.
		month = (Calendar) calendar.clone();
		month.set(Calendar.DAY_OF_MONTH, 1);
		monthTitle.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
		// Blank cells before day 1. For example, a month starting on Wednesday gives DAY_OF_WEEK 4
		// − 1 = 3, so day 1 lands in cell 3 and cell i shows day i − 2.
		int offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		Calendar day = (Calendar) month.clone();
		for (int i = 0; i < cells.length; i++) {
			TextView cell = cells[i];
			// Every cell is reset, so backgrounds, bold and blue from the previous month do not
			// carry over.
			cell.setBackgroundColor(Color.TRANSPARENT);
			cell.setTypeface(null, android.graphics.Typeface.NORMAL);
			cell.setTextColor(Color.BLACK);
			int d = i - offset + 1;
			if (d >= 1 && d <= days) {
				day.set(Calendar.DAY_OF_MONTH, d);
				cell.setText(String.valueOf(d));
				// getTime returns a new Date on each call, so each cell keeps its own day even
				// though one Calendar is reused.
				cell.setTag(day.getTime());
			} else {
				cell.setText("");
				cell.setTag(null);
			}
		}
		// The old cells are already plain again, so forgetting them here keeps the mark methods
		// from touching the new month's cells.
		currentDay = selectedDay = null;
	}

	public void setRobotoCalendarListener(RobotoCalendarListener listener) {
		this.listener = listener;
	}

	/** The cell of a date in the shown month, or null. */
	private TextView cellOf(Date date) {
		// Compared by year and month only, so any time of day on the date finds the same cell.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		if (c.get(Calendar.YEAR) != month.get(Calendar.YEAR) || c.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
			return null;
		}
		int offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		// Same layout rule as initializeCalendar: with offset 3, day 15 is cell 17.
		return cells[offset + c.get(Calendar.DAY_OF_MONTH) - 1];
	}

	public void markDayAsCurrentDay(Date date) {
		// The previous mark is cleared even when the new date falls outside the shown month, which
		// leaves no day bold.
		if (currentDay != null) {
			currentDay.setTypeface(null, android.graphics.Typeface.NORMAL);
		}
		currentDay = cellOf(date);
		if (currentDay != null) {
			currentDay.setTypeface(null, android.graphics.Typeface.BOLD);
		}
	}

	public void markDayAsSelectedDay(Date date) {
		if (selectedDay != null) {
			// Resets to the plain black used for every cell, so a selected cell never keeps a
			// colour of its own.
			selectedDay.setTextColor(Color.BLACK);
		}
		selectedDay = cellOf(date);
		if (selectedDay != null) {
			selectedDay.setTextColor(Color.BLUE);
		}
	}

	/** Gives the day's cell the drawable as background. */
	public void markDayWithStyle(int drawableRes, Date date) {
		TextView cell = cellOf(date);
		// Dates outside the shown month are ignored; initializeCalendar removes the background
		// again.
		if (cell != null) {
			cell.setBackgroundResource(drawableRes);
		}
	}
}
