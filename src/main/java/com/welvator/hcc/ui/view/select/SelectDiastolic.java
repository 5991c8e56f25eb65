/*
 * Shows a popup with three digit wheels (0–1, 0–9, 0–9) that together spell a value from 0 to 199.
 * It reports that value as text through the inherited SelectResult callback with type code 3. The
 * constructor inflates the layout, attaches one shared change listener to every wheel, and wraps
 * the menu view in a ViewFlipper that becomes the content view. Each wheel change and each submit
 * click build the same string; submit then dismisses.
 */
package com.welvator.hcc.ui.view.select;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvator.hcc.R;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.view.wheel.NumericWheelAdapter;
import com.welvator.hcc.view.wheel.OnWheelChangedListener;
import com.welvator.hcc.view.wheel.WheelView;

import java.util.Calendar;

/**
 * 舒张压
 */
public class SelectDiastolic extends BaseSelectPopupWindow implements View.OnClickListener {

	private static final String TAG = "SelectBirthday";

	private View mMenuView;

	private WheelView hours;

	private WheelView mins;

	private WheelView secs;

	private Button btn_submit;

	private Button btn_cancel;

	private Activity mContext;

	private int mCurHours = 0;

	private int mCurMin = 8;

	private int mCurSecs = 0;

	private ViewFlipper viewfipper;
	private DateNumericAdapter minAdapter;
	private DateNumericAdapter hoursAdapter;
	private DateNumericAdapter secAdapter;



	/**
	 * cHour indexes the 0–1 wheel and cMin and cSec index the 0–9 wheels; every adapter starts at
	 * 0, so an index is the digit itself.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	public SelectDiastolic(Activity context, String title, int cHour, int cMin, int cSec) {
		super(context);
		this.mContext = context;

		// 十位为0时默认选择8
		cMin = cMin==0?8:cMin;

		// 设置弹出窗体的布局
		mMenuView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.birthday, null);

		TextView tv_select_title = (TextView) mMenuView.findViewById(R.id.tv_select_title);
		tv_select_title.setText(title);

		// 动画效果
		viewfipper = new ViewFlipper(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		viewfipper.setLayoutParams(params);

		// The layout's year, month and day wheels are reused as the hundreds, tens and units
		// digits.
		hours = (WheelView) mMenuView.findViewById(R.id.year);
		mins = (WheelView) mMenuView.findViewById(R.id.month);
		secs = (WheelView) mMenuView.findViewById(R.id.day);

		btn_submit = (Button) mMenuView.findViewById(R.id.submit);
		btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);

		btn_submit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		@SuppressWarnings("unused")
		Calendar calendar = Calendar.getInstance();

		

		// Builds the value by concatenation, so leading zeros drop: hundreds 0 adds "", and a zero
		// tens digit is written as "0" only when hundreds is 1. For example 0,8,0 gives "80",
		// 1,0,5 gives "105", and 0,0,7 gives "7".
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				if (selectResult != null) {
					selectResult.result(3, "" + (hours.getCurrentItem() == 0 ? "" : hours.getCurrentItem())
							+ (mins.getCurrentItem() == 0 ? (hours.getCurrentItem() == 0 ? "" : "0") : mins.getCurrentItem())
							+ secs.getCurrentItem() + "");
				}
			}
		};

		// mins
		minAdapter = new DateNumericAdapter(context, 0, 9, cMin);
		mins.setViewAdapter(minAdapter);
		// cMin is already defaulted here, so a caller's 0 opens the tens wheel on 8.
		mins.setCurrentItem(cMin);
		mins.addChangingListener(listener);

        // hours
        hoursAdapter = new DateNumericAdapter(context, 0, 1, cHour);
        hours.setViewAdapter(hoursAdapter);
        hours.setCurrentItem(cHour);
        hours.addChangingListener(listener);

		// secs
		secAdapter = new DateNumericAdapter(mContext, 0, 9, cSec);
		secs.setViewAdapter(secAdapter);
		secs.setCurrentItem(cSec);
		secs.addChangingListener(listener);

		secs.setCurrentItem(cSec);
		secs.addChangingListener(listener);

		viewfipper.addView(mMenuView);
		// 6,000,000 ms is 100 minutes between flips.
		viewfipper.setFlipInterval(6000000);
		// The flipper, not mMenuView, is the window content, so showAtLocation's startFlipping
		// acts on the view actually shown.
		setContentView(viewfipper);

		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);

		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		this.update();
	}

	/**
	 * Flipping starts right after the window is shown, not at construction.
	 */
	@SuppressLint("WrongCall")
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		viewfipper.startFlipping();
	}

	/**
	 * Submit logs the three indexes, reports the same string as the change listener with type 3,
	 * then dismisses; cancel only dismisses. Other ids fall through the switch.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submit:
				LogUtil.i(TAG, "year---" + hours.getCurrentItem() + "---month--" + mins.getCurrentItem() + "--day---" + secs.getCurrentItem());
				if (selectResult != null) {
					selectResult.result(3, "" + (hours.getCurrentItem() == 0 ? "" : hours.getCurrentItem())
							+ (mins.getCurrentItem() == 0 ? (hours.getCurrentItem() == 0 ? "" : "0") : mins.getCurrentItem()) + secs.getCurrentItem() + "");
				}
				dismiss();
				break;
			case R.id.cancel:
				dismiss();
				break;
		}
	}

	/**
	 * Adapter for numeric wheels.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		// Index of current item
		int currentItem;
		// Value passed in as current
		int currentValue;

		/**
		 * Both constructors set text size 24 after the superclass fixes the range; this one also
		 * passes format on to NumericWheelAdapter.
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue, String format) {
			super(context, minValue, maxValue, format);
			setTextSize(24);
		}

		/**
		 * current is only kept in currentValue; the wheel's start position comes from
		 * setCurrentItem in the enclosing constructor.
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;

			setTextSize(24);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		/**
		 * Stores the index of the last text request in currentItem before returning the superclass
		 * text.
		 */
		@Override
		public CharSequence getItemText(int index) {
			currentItem = index;
			return super.getItemText(index);
		}
	}

}
