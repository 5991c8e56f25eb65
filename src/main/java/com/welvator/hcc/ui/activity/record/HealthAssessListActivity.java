/*
 * Menu screen for health assessment with two entries: one opens HealthAssessActivity without
 * extras, the other opens TCMIndentifyActivity, and the return icon closes the screen. Views are
 * looked up in findViews, all three get this activity as click listener in setListener, and
 * getData only sets the title.
 */
package com.welvator.hcc.ui.activity.record;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.base.BaseActivity;

public class HealthAssessListActivity extends BaseActivity {
	private ImageView iv_return;
	private RelativeLayout rl_tcm_indentify, rl_assess_disease;
	private TextView tv_title;

	@Override
	protected void findViews() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_assess_disease = (RelativeLayout) findViewById(R.id.rl_assess_disease);
		rl_tcm_indentify = (RelativeLayout) findViewById(R.id.rl_tcm_indentify);
	}

	@Override
	protected void setListener() {
		iv_return.setOnClickListener(this);
		rl_tcm_indentify.setOnClickListener(this);
		rl_assess_disease.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		tv_title.setText("健康评估");
	}

	@Override
	protected int loadView() {
		return R.layout.activity_health_assess_list;
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.rl_assess_disease:
			// No artId extra is passed here, unlike the history screen's launch of the same
			// activity.
			startActivity(new Intent(this, HealthAssessActivity.class));
			break;
		case R.id.rl_tcm_indentify:
			Intent intent = new Intent(this, TCMIndentifyActivity.class);
			startActivity(intent);
			break;
		}
	}
}
