/*
 * Fills the inherited wheel with the province names through a NumericWheelAdapter over the indices
 * 0 to length−1, and turns each change of the current item into a province name for the listener.
 */
package com.welvator.hcc.view.city;

import android.content.Context;
import android.util.AttributeSet;

import com.welvator.hcc.R;
import com.welvator.hcc.view.wheel.NumericWheelAdapter;
import com.welvator.hcc.view.wheel.OnWheelChangedListener;
import com.welvator.hcc.view.wheel.WheelView;

/**
 * A wheel of the province names (R.array.provinces); the name turned to is handed to the
 * OnSelectingListener's getResult.
 */
public class CityPicker extends WheelView {

	private OnSelectingListener listener;

	public interface OnSelectingListener {
		void getResult(String province);
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		final String[] provinces = getResources().getStringArray(R.array.provinces);
		// The numeric range only fixes the item count to the array length, for example 0 to 33 for
		// 34 names. The getItemText override maps each index to its name, so no number is ever
		// shown.
		setViewAdapter(new NumericWheelAdapter(context, 0, provinces.length - 1) {
			@Override
			public CharSequence getItemText(int index) {
				return provinces[index];
			}
		});
		addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The listener is called without a null check, so it must be set before the
				// current item first changes. For example, setCurrentItem(2) reports provinces[2].
				listener.getResult(provinces[newValue]);
			}
		});
	}

	public void setOnSelectingListener(OnSelectingListener listener) {
		this.listener = listener;
	}
}
