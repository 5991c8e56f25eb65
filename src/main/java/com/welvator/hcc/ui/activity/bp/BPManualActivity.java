/*
 * Lets the user enter one blood pressure reading by hand. The screen opens with the current date
 * and time and preset values of 120, 80 and 75. Each row opens a bottom picker whose choice comes
 * back through result(), and the next button forwards all values as strings to BpSaveActivity.
 * When that screen returns anything but RESULT_CANCELED, this one closes as well, so a saved
 * reading leaves both screens.
 */
package com.welvator.hcc.ui.activity.bp;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.ui.view.select.BaseSelectPopupWindow;
import com.welvator.hcc.ui.view.select.SelectBirthday;
import com.welvator.hcc.ui.view.select.SelectDiastolic;
import com.welvator.hcc.ui.view.select.SelectHeartrate;
import com.welvator.hcc.ui.view.select.SelectSystolic;
import com.welvator.hcc.ui.view.select.SelectTime;
import com.welvator.hcc.util.common.DateUtils;

public class BPManualActivity extends BaseActivity implements View.OnClickListener,
		BaseSelectPopupWindow.SelectResult {

	private ImageView iv_right;
	private TextView tv_title;
	private EditText et_bp_tip;
	private TextView tv_date;
	private TextView tv_time;
	private TextView tv_shousuoya;
	private TextView tv_shuzhangya;
	private TextView tv_maibo;
	private ImageView btn_return;

	/**
	 * Picker popups are kept in fields but rebuilt on every tap, so each opening starts from its
	 * constructor's defaults rather than from the last choice.
	 */
	private SelectBirthday birth;
	private SelectTime time;
	private SelectSystolic systolic;
	private SelectDiastolic diastolic;
	private SelectHeartrate heartrate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_bp);

		iv_right = (ImageView) findViewById(R.id.iv_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_bp_tip = (EditText) findViewById(R.id.et_bp_tip);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_shousuoya = (TextView) findViewById(R.id.tv_shousuoya);
		tv_shuzhangya = (TextView) findViewById(R.id.tv_shuzhangya);
		tv_maibo = (TextView) findViewById(R.id.tv_maibo);
		btn_return = (ImageView) findViewById(R.id.iv_return);

		tv_title.setText("血压手动输入");
		show(iv_right);
		iv_right.setImageResource(R.drawable.btn_next);

		tv_date.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		tv_shousuoya.setOnClickListener(this);
		tv_shuzhangya.setOnClickListener(this);
		btn_return.setOnClickListener(this);
		// Both the text and its surrounding row respond to taps, so onClick handles each pair of
		// ids in the same case.
		RelativeLayout rl_date = (RelativeLayout) findViewById(R.id.rl_date);
		RelativeLayout rl_day = (RelativeLayout) findViewById(R.id.rl_day);
		RelativeLayout rl_shousuoya = (RelativeLayout) findViewById(R.id.rl_shousuoya);
		RelativeLayout rl_shuzhangya = (RelativeLayout) findViewById(R.id.rl_shuzhangya);
		RelativeLayout rl_maibo = (RelativeLayout) findViewById(R.id.rl_maibo);

		rl_date.setOnClickListener(this);
		rl_day.setOnClickListener(this);
		rl_shousuoya.setOnClickListener(this);
		rl_shuzhangya.setOnClickListener(this);
		rl_maibo.setOnClickListener(this);
		tv_maibo.setOnClickListener(this);

		// The date and time use the formats the save screen later joins and parses as "yyyy-MM-dd
		// HH:mm:ss". This local time string is separate from the picker field of the same name.
		String date = DateUtils.getDate(System.currentTimeMillis(), "yyyy-MM-dd");
		String time = DateUtils.getDate(System.currentTimeMillis(), "HH:mm:ss");

		tv_date.setText(date);
		tv_time.setText(time);

		// These preset values are what gets sent if the user never opens a picker.
		tv_shousuoya.setText("120");
		tv_shuzhangya.setText("80");
		tv_maibo.setText("75");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_date:
		case R.id.rl_date:

			// The date picker always starts at today's date, not at the date currently shown.
			birth = new SelectBirthday(BPManualActivity.this, DateUtils.getDate(System.currentTimeMillis(), "yyyy-MM-dd"));
			birth.setSelectResult(this);
			birth.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);

			break;

		case R.id.tv_shousuoya:
		case R.id.rl_shousuoya:

			systolic = new SelectSystolic(BPManualActivity.this, "收缩压", 0, 0, 0);
			systolic.setSelectResult(this);
			systolic.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);

			break;
		case R.id.tv_shuzhangya:
		case R.id.rl_shuzhangya:

			diastolic = new SelectDiastolic(BPManualActivity.this, "舒张压", 0, 0, 0);
			diastolic.setSelectResult(this);
			diastolic.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);

			break;
		case R.id.tv_maibo:
		case R.id.rl_maibo:

			heartrate = new SelectHeartrate(BPManualActivity.this);
			heartrate.setSelectResult(this);
			heartrate.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);

			break;
		case R.id.iv_return:

			// Return closes without a result, so nothing is saved.
			finish();

			break;

		case R.id.rl_day:
		case R.id.tv_time:

			time = new SelectTime(BPManualActivity.this);
			time.setSelectResult(this);
			time.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);

			break;
		case R.id.iv_right:

			// The time extra joins the date and time texts with one space, giving the "yyyy-MM-dd
			// HH:mm:ss" form that the save screen parses back into a timestamp. The other extras
			// are the texts shown, passed on unchecked.
			Intent intent = new Intent(getApplicationContext(), BpSaveActivity.class);

			intent.putExtra("time", tv_date.getText().toString() + " " + tv_time.getText().toString());
			intent.putExtra("shousuoya", tv_shousuoya.getText().toString());
			intent.putExtra("shuzhangya", tv_shuzhangya.getText().toString());
			intent.putExtra("maibo", tv_maibo.getText().toString());

			intent.putExtra("content", et_bp_tip.getText().toString());

			// Request code 0 is the one onActivityResult checks.
			startActivityForResult(intent, 0);

			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than cancel, including the RESULT_OK set after a successful upload,
		// closes this screen through finish(true).
		if (requestCode == 0 && resultCode != RESULT_CANCELED) {
			finish(true);
		}
	}

	@Override
	protected void findViews() {

	}

	@Override
	protected int loadView() {
		return R.layout.activity_manual_bp;
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void getData() {

	}

	@Override
	public void onKeyEv(View v) {

	}

	@Override
	public void result(int productIndex, String productInfo) {

		// The index picks which field receives the chosen text: 0 date, 1 time, 2 systolic, 3
		// diastolic, 4 pulse. Any other index is ignored.
		switch (productIndex) {
			case 0:

				tv_date.setText(productInfo);

				break;

			case 1:

				tv_time.setText(productInfo);

				break;
			case 2:

				tv_shousuoya.setText(productInfo);

				break;
			case 3:

				tv_shuzhangya.setText(productInfo);

				break;
			case 4:

				tv_maibo.setText(productInfo);

				break;

			default:
				break;
		}

	}

}
