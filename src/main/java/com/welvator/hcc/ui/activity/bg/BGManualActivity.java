/*
 * Collects one glucose reading by hand. Date, time, value and measuring period are each picked in
 * a bottom popup, and each popup reports back through result(). The next button packs the
 * displayed texts into extras for BGSaveActivity. onCreate fills in defaults first (current date
 * and time, 5.0, and 空腹, which matches type_result's initial 0), so the screen can be submitted
 * without opening any picker.
 */
package com.welvator.hcc.ui.activity.bg;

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
import com.welvator.hcc.ui.view.select.SelectTime;
import com.welvator.hcc.ui.view.select.SelectXuetang;
import com.welvator.hcc.ui.view.select.SelectXuetangType;
import com.welvator.hcc.util.common.DateUtils;

public class BGManualActivity extends BaseActivity implements View.OnClickListener,BaseSelectPopupWindow.SelectResult{
	//年月日dialog
	private SelectBirthday birth;	
	//时分dialog
	private SelectTime time;

	//血糖值dialog
	private SelectXuetang systolic;
	//测量时段dialog
	private SelectXuetangType diastolic;

	private ImageView iv_right;
	private TextView tv_title;
	private EditText et_bp_tip;
	//年月日
	private TextView tv_date;
	//时分秒
	private TextView tv_time;
	//血糖值
	private TextView tv_shousuoya;
	//测量时段
	private TextView tv_shuzhangya;
	//返回
	private ImageView btn_return;
	/**
	 * The measuring-period index last chosen in SelectXuetangType. It starts at 0 to match the
	 * default label 空腹, and it is sent as gluType.
	 */
	private int type_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_bg);

		iv_right = (ImageView) findViewById(R.id.iv_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_bp_tip = (EditText) findViewById(R.id.et_bp_tip);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_shousuoya = (TextView) findViewById(R.id.tv_shousuoya);
		tv_shuzhangya = (TextView) findViewById(R.id.tv_shuzhangya);
		btn_return = (ImageView) findViewById(R.id.iv_return);
		
		// Both each row container and its inner text view get the listener. onClick handles their
		// ids in shared cases, so a tap anywhere on the row opens the same picker.
		RelativeLayout rl_date = (RelativeLayout) findViewById(R.id.rl_date);
		RelativeLayout rl_day = (RelativeLayout) findViewById(R.id.rl_day);
		RelativeLayout rl_shousuoya = (RelativeLayout) findViewById(R.id.rl_shousuoya);
		RelativeLayout rl_shuzhangya = (RelativeLayout) findViewById(R.id.rl_shuzhangya);
		rl_date.setOnClickListener(this);
		rl_day.setOnClickListener(this);
		rl_shousuoya.setOnClickListener(this);
		rl_shuzhangya.setOnClickListener(this);
		
		btn_return.setOnClickListener(this);
		tv_title.setText("血糖手动输入");
		show(iv_right);
		iv_right.setImageResource(R.drawable.btn_next);
		tv_date.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		tv_shousuoya.setOnClickListener(this);
		tv_shuzhangya.setOnClickListener(this);

		//默认值
		String date = DateUtils.getDate(System.currentTimeMillis(),"yyyy-MM-dd");
		String time = DateUtils.getDate(System.currentTimeMillis(),"HH:mm:ss");
		tv_date.setText(date);
		tv_time.setText(time);
		tv_shousuoya.setText("5.0");
		tv_shuzhangya.setText("空腹");
	}
	@Override
	protected int loadView() {
		return R.layout.activity_manual_bg;
	}
	@Override
	protected void findViews() {
	}
	@Override
	protected void setListener() {
	}
	@Override
	protected void getData() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_date:
		case R.id.tv_date:
			// A new popup is built on every tap, and every popup is anchored to the bottom of the
			// root view. The date picker is always seeded with today rather than with the date
			// currently shown.
			birth = new SelectBirthday(BGManualActivity.this,DateUtils.getDate(System.currentTimeMillis(),"yyyy-MM-dd"));
			birth.setSelectResult(this);
			birth.showAtLocation((View) BGManualActivity.this.findViewById(R.id.root), 
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rl_shousuoya:
		case R.id.tv_shousuoya:
			systolic = new SelectXuetang(BGManualActivity.this);
			systolic.setSelectResult(this);
			systolic.showAtLocation((View) BGManualActivity.this.findViewById(R.id.root), 
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rl_shuzhangya:
		case R.id.tv_shuzhangya:
			diastolic = new SelectXuetangType(BGManualActivity.this);
			diastolic.setSelectResult(this);
			diastolic.showAtLocation((View) BGManualActivity.this.findViewById(R.id.root), 
					Gravity.BOTTOM, 0, 0);

			break;
		case R.id.iv_return:
			finish();
			break;
		case R.id.rl_day:
		case R.id.tv_time:
			time = new SelectTime(BGManualActivity.this);
			time.setSelectResult(this);
			time.showAtLocation((View) BGManualActivity.this.findViewById(R.id.root), 
					Gravity.BOTTOM, 0, 0);

			break;
		case R.id.iv_right:
			// The extras carry display text, not parsed values. glu is the label string, and
			// content is the raw note, which the save screen passes through Uri.decode.
			Intent intent = new Intent(getApplicationContext(),BGSaveActivity.class);
			intent.putExtra("measurementDate", tv_date.getText().toString()+" "+tv_time.getText().toString());
			intent.putExtra("glu", tv_shousuoya.getText().toString());
			intent.putExtra("gluType", type_result);
			intent.putExtra("content",et_bp_tip.getText().toString());
			startActivityForResult(intent, 0);
			break;
		}
	}
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Request code 0 is the save screen. A saved reading also closes this screen; leaving the
		// save screen unsaved comes back here.
		if(arg0==0 && arg1!=RESULT_CANCELED){
			finish(true);
		}
	}
	@Override
	public void result(int type,String result) {
		switch (type) {
		case 0:
			tv_date.setText(result);
			break;
		case 1:
			tv_time.setText(result);
			break;
		case 5:	
			tv_shousuoya.setText(result);
			break;
		case 6:
			// The popup returns the index as text. Indexes 0 to 3 map to 空腹, 餐前, 餐后 and 睡前. Any
			// other index is still stored in type_result but leaves the label unchanged.
			type_result = Integer.parseInt(result);
			switch (type_result) {
			case 0:
				tv_shuzhangya.setText("空腹");
				break;
			case 1:
				tv_shuzhangya.setText("餐前");
				break;
			case 2:
				tv_shuzhangya.setText("餐后");
				break;
			case 3:
				tv_shuzhangya.setText("睡前");
				break;

			default:
				break;
			}			
			break;
		}
	}
	
	@Override
	public void onKeyEv(View v) {
	}
}
