/*
 * Health-management menu that forwards to the questionnaire screen or the assessment menu, and
 * closes on the return icon. The title is set in findViews right after lookup, so getData has no
 * work and is left empty.
 */
package com.welvator.hcc.ui.activity.record;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.base.BaseActivity;

public class HealthManageInfoActivity extends BaseActivity {
	
	private ImageView mIvReturn;
	private TextView mTxtTitle;
	private Button mBtnManageQuestion,mBtnManageEstiate;
	
	@Override
	protected void findViews() {
		mIvReturn = getView(R.id.iv_return);
		mTxtTitle = getView(R.id.tv_title);
		mTxtTitle.setText("健康管理信息");
		mBtnManageQuestion = getView(R.id.btn_manage_question);
		mBtnManageEstiate = getView(R.id.btn_manage_estiate);
	}

	@Override
	protected void setListener() {
		mIvReturn.setOnClickListener(this);
		mBtnManageQuestion.setOnClickListener(this);
		mBtnManageEstiate.setOnClickListener(this);

	}

	@Override
	protected void getData() {

	}

	@Override
	protected int loadView() {

		return R.layout.activity_health_manage_info;
	}
	
	/**
	 * Dispatches on the clicked view's id; ids not listed fall through without action.
	 */
	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_manage_question:
			Intent intent = new Intent(this,HealthQuestionActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_manage_estiate:
			// Opens the assessment menu, which in turn leads to HealthAssessActivity or
			// TCMIndentifyActivity.
			startActivity(new Intent(this,HealthAssessListActivity.class));
			break;
		}
	}


}
