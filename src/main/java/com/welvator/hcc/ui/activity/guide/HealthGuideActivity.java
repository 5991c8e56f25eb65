/*
 * Health guidance menu that leads to three screens. findViews binds the title bar and three
 * buttons. setListener registers this activity as the click listener for all four. onKeyEv then
 * dispatches by view id: the return icon finishes the activity, and each button starts the
 * summary, proposal or follow-up activity.
 */
package com.welvator.hcc.ui.activity.guide;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.base.BaseActivity;

/**
 * 描述：    健康指导
 */
public class HealthGuideActivity extends BaseActivity {

	/** 标题栏控件 */
	private ImageView iv_return;
	private TextView tv_title;
	private Button btn_summary, btn_proposal, btn_followup;

	@Override
	protected void findViews() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);

		btn_summary = (Button) getView(R.id.btn_summary);
		btn_proposal = (Button) getView(R.id.btn_proposal);
		btn_followup = (Button) getView(R.id.btn_followup);
	}

	@Override
	protected void setListener() {
		iv_return.setOnClickListener(this);
		btn_summary.setOnClickListener(this);
		btn_proposal.setOnClickListener(this);
		btn_followup.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		// Only the title is set; this screen loads no data.
		tv_title.setText("健康指导");

	}

	@Override
	protected int loadView() {
		return R.layout.activity_health_guide;
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_proposal:
			// 健康建议
			startActivity(new Intent(this, HealthProposalActivity.class));
			break;
		case R.id.btn_summary:
			// 问诊总结
			startActivity(new Intent(this, HealthSummaryActivity.class));
			break;
		case R.id.btn_followup:
			// 院后随访
			startActivity(new Intent(this, HealthFollowupActivity.class));
			break;
		}
	}

}
