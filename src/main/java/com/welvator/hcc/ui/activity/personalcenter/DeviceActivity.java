/*
 * Lets the user pick one of three devices, phone, bong or bracelet, shown as ToggleRadioButtons
 * that behave as a single-choice group. The phone is checked when the screen loads.
 */
package com.welvator.hcc.ui.activity.personalcenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.view.button.ToggleRadioButton;

public class DeviceActivity extends BaseActivity {

	private ImageView iv_return;
	private TextView tv_title;
	private ToggleRadioButton trb_phone;
	private ToggleRadioButton trb_bong;
	private ToggleRadioButton trb_bracelet;

	@Override
	protected void findViews() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		trb_phone = (ToggleRadioButton) findViewById(R.id.trb_phone);
		trb_bong = (ToggleRadioButton) findViewById(R.id.trb_bong);
		trb_bracelet = (ToggleRadioButton) findViewById(R.id.trb_bracelet);
	}

	@Override
	protected void setListener() {
		iv_return.setOnClickListener(this);
		trb_phone.setOnClickListener(this);
		trb_bong.setOnClickListener(this);
		trb_bracelet.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		tv_title.setText("我的设备");
		trb_phone.setChecked(true);
	}

	@Override
	protected int loadView() {
		return R.layout.activity_personal_center_device;
	}

	/**
	 * A tap on any of the three buttons goes to setChecked, which resets the whole group around
	 * the tapped one.
	 */
	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.trb_phone:
			setChecked(trb_phone);
			break;
		case R.id.trb_bong:
			setChecked(trb_bong);
			break;
		case R.id.trb_bracelet:
			setChecked(trb_bracelet);
			break;
		}
	}

	/**
	 * Checks only the button passed in and unchecks the other two by reference comparison, so
	 * exactly one stays checked. For example, tapping trb_bong sets phone to false, bong to true
	 * and bracelet to false. Tapping the button that is already checked leaves it checked.
	 */
	private void setChecked(ToggleRadioButton trb) {
		trb_phone.setChecked(trb_phone == trb);
		trb_bong.setChecked(trb_bong == trb);
		trb_bracelet.setChecked(trb_bracelet == trb);
	}

}
