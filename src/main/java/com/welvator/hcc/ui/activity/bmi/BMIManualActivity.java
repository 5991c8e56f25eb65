/*
 * Lets the user enter one weight measurement by hand and passes it to BMISaveActivity. onCreate
 * fills the date and time with the current clock and sets preset body values. Tapping a row, or
 * its text, opens a popup picker at the bottom of the screen, and the picker reports the chosen
 * text back through result(type, text). The next button packs every shown value into the intent
 * for the save screen, plus a BMI worked out from the height in the stored account. A result from
 * that screen other than cancelled closes this screen too.
 */
package com.welvator.hcc.ui.activity.bmi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.ui.view.select.BaseSelectPopupWindow;
import com.welvator.hcc.ui.view.select.SelectBirthday;
import com.welvator.hcc.ui.view.select.SelectJirou;
import com.welvator.hcc.ui.view.select.SelectNeizang;
import com.welvator.hcc.ui.view.select.SelectTime;
import com.welvator.hcc.ui.view.select.SelectTizhifang;
import com.welvator.hcc.ui.view.select.SelectTizhongNew;
import com.welvator.hcc.ui.view.select.Selectdaixie;
import com.welvator.hcc.util.common.DateUtils;
import com.welvator.hcc.util.setting.SettingUtils;

public class BMIManualActivity extends BaseActivity implements View.OnClickListener , BaseSelectPopupWindow.SelectResult{

	/**
	 * Each picker is rebuilt on every tap, so these fields only hold the latest popup of each
	 * kind.
	 */
	private SelectTime time;
	private TextView tv_date;
	private TextView tv_time;
	private TextView tv_tizhong, tv_tizhifang, tv_neizang, tv_jirou,
	tv_daixie;
	private Selectdaixie daixie;
	private SelectNeizang neizang;
	private SelectJirou jirou;
	private SelectTizhifang tizhifang;
	private SelectTizhongNew tizhong;
	private SelectBirthday birth;
	
	private TextView tv_title;
	private ImageView btn_return;
	private ImageView iv_right;
	private EditText et_bp_tip;
	@Override
	protected void findViews() {
		
	}
	@Override
	protected void setListener() {
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iv_right=((ImageView) findViewById(R.id.iv_right));
		tv_title=((TextView) findViewById(R.id.tv_title));
		et_bp_tip=((EditText) findViewById(R.id.et_bp_tip));
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_tizhong = (TextView) findViewById(R.id.tv_tizhong);
		tv_tizhifang = (TextView) findViewById(R.id.tv_tizhifang);
		tv_neizang = (TextView) findViewById(R.id.tv_neizang);
		tv_jirou = (TextView) findViewById(R.id.tv_jirou);
		tv_neizang = (TextView) findViewById(R.id.tv_neizang);
		tv_daixie = (TextView) findViewById(R.id.tv_daixie);
		btn_return=(ImageView) findViewById(R.id.iv_return);
		tv_title.setText("体重手动输入");
		show(iv_right);
		iv_right.setImageResource(R.drawable.btn_next);
		tv_date.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		tv_time.setOnClickListener(this);

		tv_tizhong.setOnClickListener(this);
		tv_tizhifang.setOnClickListener(this);
		tv_neizang.setOnClickListener(this);
		tv_jirou.setOnClickListener(this);
		tv_daixie.setOnClickListener(this);
		btn_return.setOnClickListener(this);
		RelativeLayout rl_date=(RelativeLayout) findViewById(R.id.rl_date);
		RelativeLayout rl_day=(RelativeLayout) findViewById(R.id.rl_day);
		RelativeLayout rl_tizhong=(RelativeLayout) findViewById(R.id.rl_tizhong);
		RelativeLayout rl_tizhifang=(RelativeLayout) findViewById(R.id.rl_tizhifang);

		RelativeLayout rl_neizang=(RelativeLayout) findViewById(R.id.rl_neizang);
		RelativeLayout rl_jirou=(RelativeLayout) findViewById(R.id.rl_jirou);
		RelativeLayout rl_daixie=(RelativeLayout) findViewById(R.id.rl_daixie);
		rl_date.setOnClickListener(this);
		rl_day.setOnClickListener(this);
		rl_tizhong.setOnClickListener(this);
		rl_tizhifang.setOnClickListener(this);

		rl_neizang.setOnClickListener(this);
		rl_jirou.setOnClickListener(this);
		rl_daixie.setOnClickListener(this);

		// Date and time start at the current moment, split into a yyyy-MM-dd part and an HH:mm:ss
		// part; the next button joins them again with a space.
		String date_tab = DateUtils.getDate(System.currentTimeMillis(),
				"yyyy-MM-dd");
		String time_tab = DateUtils.getDate(System.currentTimeMillis(),
				"HH:mm:ss");
		tv_date.setText(date_tab);
		tv_time.setText(time_tab);

		// Preset values stay on screen until a picker replaces them and are sent unchanged if left
		// alone, so the preset weight also feeds the BMI calculation.
		tv_tizhong.setText("65.0");
		tv_tizhifang.setText("25.0");
		tv_neizang.setText("80");
		tv_jirou.setText("30");
		tv_daixie.setText("1600");
	};

	@Override
	protected int loadView() {
		return R.layout.activity_manual_bmi;
	}


	@Override
	public void onClick(View v) {
		// Each field has two ids, the row layout and its text view. Both fall through to the same
		// case, so tapping anywhere on a row opens the same picker.
		switch (v.getId()) {
		case R.id.tv_date:
		case R.id.rl_date:
			// The date picker is seeded with today's date in the same yyyy-MM-dd form the date
			// field uses.
			birth = new SelectBirthday(this, 
					DateUtils.getDate(System.currentTimeMillis(),
					"yyyy-MM-dd")
			);
			birth.setSelectResult(this);
			// Popups are anchored to the bottom of the root view. result() receives the choice
			// because setSelectResult(this) is called before the popup is shown.
			birth.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
			break;

		case R.id.tv_neizang:
		case R.id.rl_neizang:
			neizang = new SelectNeizang(this);
			neizang.setSelectResult(this);
			neizang.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tv_jirou:
		case R.id.rl_jirou:
			jirou = new SelectJirou(this);
			jirou.setSelectResult(this);
			jirou.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tv_daixie:
		case R.id.rl_daixie:
			daixie = new Selectdaixie(this);
			daixie.setSelectResult(this);
			daixie.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.iv_return:
			finish();
			break;
		case R.id.rl_day:
		case R.id.tv_time:
			time = new SelectTime(this);
			time.setSelectResult(this);
			time.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rl_tizhong:
		case R.id.tv_tizhong:
			tizhong = new SelectTizhongNew(this);
			tizhong.setSelectResult(this);
			tizhong.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rl_tizhifang:
		case R.id.tv_tizhifang:
			tizhifang = new SelectTizhifang(this);
			tizhifang.setSelectResult(this);
			tizhifang.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
			break;

		case R.id.iv_right:
			
			
			Intent intent=new Intent(getApplicationContext(),
					
					BMISaveActivity.class);
			// The save screen gets date and time as one string and uses it both as its title and
			// as the measurement date it submits.
			intent.putExtra("time",tv_date.getText().toString()+" "+tv_time.getText().toString());
			intent.putExtra("tizhong", tv_tizhong.getText().toString());
			// BMI is computed from the weight text at tap time, so any weight picked earlier on
			// this screen is taken into account.
			intent.putExtra("bmi", bmi(tv_tizhong.getText().toString()));
			intent.putExtra("neizang", tv_neizang.getText().toString());
			intent.putExtra("daixie", tv_daixie.getText().toString());
			intent.putExtra("jirou", tv_jirou.getText().toString());
			intent.putExtra("zhifang", tv_tizhifang.getText().toString());
			intent.putExtra("content", et_bp_tip.getText().toString());
			// Request code 0 is the value onActivityResult checks before closing this screen as
			// well.
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
	}
	/** BMI from the weight and the height (cm) in the user's account; blank without a height. */
	private String bmi(String weight) {
		Account a = new AccountDao(getApplication()).getUserAccount(SettingUtils.getSharedPreferences(this, "userId", ""));
		// With no stored account for the saved userId, or with a height of zero or less, BMI is
		// sent as an empty string and no division takes place.
		if (a == null || a.height <= 0) {
			return "";
		}
		// Height is taken in centimetres and divided by 100 before squaring. For example, weight
		// 65.0 and height 200 give 65.0 / 2² = 16.25, which formats with one decimal as 16.3. A
		// weight text that is not a number makes parseDouble throw.
		return String.format("%.1f", Double.parseDouble(weight) / Math.pow(a.height / 100, 2));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// BMISaveActivity sets RESULT_OK only after a successful upload. Any other way of leaving
		// it returns RESULT_CANCELED, so only a completed save also closes this entry screen.
		if(requestCode==0 && resultCode!=RESULT_CANCELED){
			finish(true);
		}
		
	}

	@Override
	public void result(int type, String text) {
		// Picker type codes map to fields as follows: 0 tv_date, 1 tv_time, 7 tv_tizhong, 8
		// tv_tizhifang, 9 tv_neizang, 10 tv_jirou and 11 tv_daixie. Any other code is ignored.
		switch (type) {
		case 0:
			tv_date.setText(text);
			break;
		case 1:
			tv_time.setText(text);
			break;
			
		case 7:
			tv_tizhong.setText(text);
			break;
		case 8:
			tv_tizhifang.setText(text);
			break;
		case 9:
			tv_neizang.setText(text);
			break;
		case 10:
			tv_jirou.setText(text);
			break;
		case 11:
			tv_daixie.setText(text);
			break;
		default:
			break;
		}
	}
	@Override
	protected void getData() {
		
	}
	
	@Override
	public void onKeyEv(View v) {
		
	}

}
