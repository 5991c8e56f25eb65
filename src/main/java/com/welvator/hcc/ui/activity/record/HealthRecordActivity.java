/*
 * Top-level health record menu in which each button opens one sub-screen: physical examination
 * records, health management information, or medical management information from the healthmanage
 * package. The return icon finishes the activity. Views are found by id with casts in findViews,
 * the five clickable views share this activity as listener, and getData only sets the title.
 */
package com.welvator.hcc.ui.activity.record;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.ui.activity.healthmanage.MedicalManageInfoActivity;

public class HealthRecordActivity extends BaseActivity {

	private Button btn_physical_info, btn_health_info, btn_medical_info,
			btn_personal_info;
	private TextView tv_title;
	private ImageView iv_return;

	@Override
	protected void findViews() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_personal_info = (Button) findViewById(R.id.btn_personal_info);
		btn_physical_info = (Button) findViewById(R.id.btn_physical_info);
		btn_health_info = (Button) findViewById(R.id.btn_health_info);
		btn_medical_info = (Button) findViewById(R.id.btn_medical_info);
	}

	@Override
	protected void setListener() {
		iv_return.setOnClickListener(this);
		btn_personal_info.setOnClickListener(this);
		btn_physical_info.setOnClickListener(this);
		btn_health_info.setOnClickListener(this);
		btn_medical_info.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		tv_title.setText("健康档案");
	}

	@Override
	protected int loadView() {
		return R.layout.activity_health_record;
	}

	@Override
	public void onKeyEv(View v) {
		// Each case starts a new activity on top of this one without extras; only the return icon
		// finishes this screen.
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_physical_info:
			startActivity(new Intent(this, PhysicalManageActivity.class));
			break;
		case R.id.btn_health_info:
			startActivity(new Intent(this, HealthManageInfoActivity.class));
			break;
		case R.id.btn_medical_info:
			startActivity(new Intent(this, MedicalManageInfoActivity.class));
			break;
		}
	}

}
