/*
 * Lets the user enter a blood-oxygen reading by hand. The screen fills in the current date and
 * time plus starting values, and tapping any row or value opens a bottom popup picker. Pickers
 * report back through result(type, str), which writes the chosen text into the matching field. The
 * next button packs the shown texts and the typed note into an Intent for SPOSaveActivity, started
 * with request code 0. When that screen returns anything other than RESULT_CANCELED, this one
 * finishes too.
 */
package com.welvator.hcc.ui.activity.spo;

import android.content.Intent;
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
import com.welvator.hcc.ui.view.select.SelectPr;
import com.welvator.hcc.ui.view.select.SelectSPO;
import com.welvator.hcc.ui.view.select.SelectTime;
import com.welvator.hcc.util.common.DateUtils;

/**
 * 血氧手动输入界面
 * 手动输入血氧 脉率 测量时间界面
 */
public class SPOManualActivity extends BaseActivity implements
		BaseSelectPopupWindow.SelectResult {
	/** 标题 **/
	private TextView tv_title;
	/** 测量日期 **/
	private TextView tv_date;
	/** 测量时间 **/
	private TextView tv_time;
	/** 血氧 **/
	private TextView tv_tizhong;
	/** 脉率 **/
	private TextView tv_tizhifang;
	/** 描述 **/
	private EditText et_bp_tip;
	/** 下一步 **/
	private ImageView iv_right;

	/** 日期选择器 **/
	private SelectBirthday birth;

	/** 血氧选择器 **/
	private SelectSPO tizhong;

	/** 脉率选择器 **/
	private SelectPr tizhifang;

	/** 时间 **/
	private SelectTime time;

	@Override
	protected void findViews() {
		this.iv_right = (ImageView) getView(R.id.iv_right);
		this.tv_title = (TextView) getView(R.id.tv_title);
		this.et_bp_tip = (EditText) getView(R.id.et_bp_tip);
		this.tv_date = (TextView) getView(R.id.tv_date);

		this.tv_time = (TextView) getView(R.id.tv_time);
		this.tv_tizhong = (TextView) getView(R.id.tv_tizhong);
		this.tv_tizhifang = (TextView) getView(R.id.tv_tizhifang);

		this.tv_title.setText("血氧手动输入");

		show(iv_right);

		this.iv_right.setImageResource(R.drawable.btn_next);

		// Both the row containers and, in setListener, the text views inside them send taps to
		// onKeyEv, so a tap anywhere on a row opens the same picker; the local names don't match
		// their ids, so go by the id.
		RelativeLayout rl_sex = (RelativeLayout) getView(R.id.rl_date);
		RelativeLayout rl_date = (RelativeLayout) getView(R.id.rl_day);
		RelativeLayout rl_name = (RelativeLayout) getView(R.id.rl_tizhong);
		RelativeLayout rl_star = (RelativeLayout) getView(R.id.rl_tizhifang);
		rl_sex.setOnClickListener(this);
		rl_date.setOnClickListener(this);
		rl_name.setOnClickListener(this);
		rl_star.setOnClickListener(this);
		getView(R.id.iv_return).setOnClickListener(this);

		String sDateFormat = "yyyy-MM-dd";
		String sTimeFormat = "HH:mm:ss";

		// Date and time are formatted separately so the next button can join them into the
		// "yyyy-MM-dd HH:mm:ss" shape that the save screen parses back.
		String date = DateUtils.getDate(System.currentTimeMillis(), sDateFormat);
		String s_time = DateUtils.getDate(System.currentTimeMillis(), sTimeFormat);
		this.tv_date.setText(date);
		this.tv_time.setText(s_time);
		// Starting values stay on screen until a picker replaces them, and they are sent unchanged
		// if the user never picks.
		this.tv_tizhong.setText("98");
		this.tv_tizhifang.setText("75");

	}

	@Override
	protected void setListener() {
		this.iv_right.setImageResource(R.drawable.btn_next);
		this.tv_date.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		tv_tizhong.setOnClickListener(this);
		tv_tizhifang.setOnClickListener(this);
	}

	@Override
	protected void getData() {
	}

	@Override
	protected int loadView() {
		return R.layout.activity_spomanual;
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.tv_date:// 日期
		case R.id.rl_date:
			// A new picker is built on every tap and is seeded with today's date, not the date
			// currently shown; like the other pickers, it is anchored at the bottom of the view
			// with id root.
			birth = new SelectBirthday(this, DateUtils.getDate(System.currentTimeMillis(), "yyyy-MM-dd"));
			birth.setSelectResult(this);
			birth.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.iv_return:
			finish(true);
			break;
		case R.id.rl_day:
		case R.id.tv_time:// 时间
			time = new SelectTime(this);
			time.setSelectResult(this);
			time.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rl_tizhong:
		case R.id.tv_tizhong:// 血氧
			tizhong = new SelectSPO(this);
			tizhong.setSelectResult(this);
			tizhong.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rl_tizhifang:
		case R.id.tv_tizhifang:// 脉率
			tizhifang = new SelectPr(this);
			tizhifang.setSelectResult(this);
			tizhifang.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.iv_right:
			Intent intent = new Intent(this.getApplicationContext(),
					SPOSaveActivity.class);
			// Date and time are joined with one space, and SPOSaveActivity parses this exact
			// string with "yyyy-MM-dd HH:mm:ss", so changing either format here breaks the
			// timestamp there.
			intent.putExtra(
					"time",
					this.tv_date.getText().toString() + " "
							+ this.tv_time.getText().toString());
			intent.putExtra(
					"spo2",
					this.tv_tizhong.getText().toString());
			intent.putExtra("pr",
					this.tv_tizhifang.getText().toString());
			intent.putExtra("content", this.et_bp_tip.getText().toString());
			// Request code 0 is the value onActivityResult checks for.
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result other than RESULT_CANCELED, such as the RESULT_OK set after a successful
		// save, closes this screen as well.
		if (requestCode == 0 && resultCode != RESULT_CANCELED) {
			finish(true);
		}
	}

	@Override
	public void result(int type, String str) {
		// Type code 0 sets the date, 1 the time, 12 the tv_tizhong value and 13 the tv_tizhifang
		// value; any other code is ignored and the fields keep their text.
		switch (type) {
		case 0:
			this.tv_date.setText(str);
			break;
		case 1:
			this.tv_time.setText(str);
			break;
		case 12:
			this.tv_tizhong.setText(str);
			break;
		case 13:
			this.tv_tizhifang.setText(str);
			break;
		default:
			break;
		}

	}

}
