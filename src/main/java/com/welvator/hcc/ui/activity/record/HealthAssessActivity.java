/*
 * Shows the user's health risk assessment, or an empty-state layout when DataCenter reports the
 * questionnaire unfinished. Otherwise getData sends a request through the shared ServiceHelper
 * with the user id and assessment id and keeps the returned UUID; onHandleSuccess and
 * onHandleFailed act only on results carrying that tag. A successful result is kept in bean and
 * drawn by setAssessData into BMI, disease-risk and lifestyle sections, and onStart draws the kept
 * bean again. Buttons lead to the questionnaire, the health proposal page and the assessment
 * history.
 */
package com.welvator.hcc.ui.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvator.hcc.DataCenter;
import com.welvator.hcc.R;
import com.welvator.hcc.bean.HealthAssessBean;
import com.welvator.hcc.processor.impl.HealthAssessProcessor;
import com.welvator.hcc.service.ServiceHelper;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.ui.activity.guide.HealthProposalActivity;
import com.welvator.hcc.ui.view.list.BMIAssessList;
import com.welvator.hcc.ui.view.list.DiseaseRiskAssessList;
import com.welvator.hcc.ui.view.list.LifeRiskAssessList;
import com.welvator.hcc.util.setting.SettingUtils;

import java.util.UUID;

/**
 * 健康风险评估
 */
public class HealthAssessActivity extends BaseActivity {

	private ImageView iv_return;

	private TextView tv_title;

	private RelativeLayout rl_none;

	private ScrollView sv;

	private ImageView iv_history;

	private TextView tv_assess_time;

	private LinearLayout ll_bmi;

	private LinearLayout ll_life;

	private LinearLayout ll_risease;

	private BMIAssessList ll_bmi_index;

	private LifeRiskAssessList ll_life_risk;

	private DiseaseRiskAssessList ll_risease_risk;

	private Button btn_health_question;

	private Button btn_see_proposal;

	private ServiceHelper instance;

	/**
	 * Tag of the pending assessment request; results with any other tag that reach this activity
	 * are ignored.
	 */
	private UUID uuid;

	private HealthAssessBean bean;

	@Override
	protected void findViews() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);

		rl_none = (RelativeLayout) findViewById(R.id.rl_none);

		sv = (ScrollView) findViewById(R.id.sv);

		// title bar
		iv_history = (ImageView) findViewById(R.id.iv_right);

		// 评估生成时间
		tv_assess_time = (TextView) findViewById(R.id.tv_assess_time);

		// BMI指数布局
		ll_bmi = (LinearLayout) findViewById(R.id.ll_bmi);
		// BMI指数的柱状图
		ll_bmi_index = (BMIAssessList) findViewById(R.id.ll_bmi_index);
		// 生活因素布局
		ll_life = (LinearLayout) findViewById(R.id.ll_life);
		// 生活因素风险评估统计布局
		ll_life_risk = (LifeRiskAssessList) findViewById(R.id.ll_life_risk);
		// 疾病风险布局
		ll_risease = (LinearLayout) findViewById(R.id.ll_risease);
		// 疾病风险评估统计布局
		ll_risease_risk = (DiseaseRiskAssessList) findViewById(R.id.ll_risease_risk);

		// 查看专属健康建议
		btn_see_proposal = (Button) findViewById(R.id.btn_see_proposal);

		// 重新开始问卷
		btn_health_question = (Button) findViewById(R.id.btn_health_question);

	}

	@Override
	protected void setListener() {
		iv_return.setOnClickListener(this);
		iv_history.setOnClickListener(this);

		btn_see_proposal.setOnClickListener(this);
		btn_health_question.setOnClickListener(this);
	}

	@Override
	protected void getData() {

		iv_history.setImageResource(R.drawable.iv_history);

		tv_title.setText("健康风险评估");

		boolean finishedFlag = DataCenter.get().isFinishQuestionNaire();
		// 判断用户的问卷是否完成
		if (!finishedFlag) {

			// With the questionnaire unfinished, no request is sent and the history icon is
			// hidden, so uuid stays null.
			rl_none.setVisibility(View.VISIBLE);

			iv_history.setVisibility(View.GONE);

		} else {

			// 是否显示历史评估
			boolean flag = getIntent().getBooleanExtra("gone", false);

			// When the "gone" extra is true the history icon stays hidden; without the extra it is
			// shown.
			iv_history.setVisibility(flag ? View.GONE : View.VISIBLE);

			String user_id = SettingUtils.getSharedPreferences(this,
					"userId", "");

			// 评估Id
			int artId = getIntent().getIntExtra("artId", 0);

			// The id is sent as a string; with no artId extra it goes out as "0".
			Bundle mParams = new Bundle();
			mParams.putString("userId", user_id);
			mParams.putString("artId", artId + "");

			showLoading();

			instance = ServiceHelper.getInstance(this);

			uuid = instance.sendRequest(mParams,
					HealthAssessProcessor.class.getName());
		}

	}

	@Override
	protected int loadView() {
		return R.layout.activity_health_assess;
	}

	@Override
	protected void onHandleSuccess(Intent intent, UUID requestTag) {
		if (uuid.equals(requestTag)) {

			sv.setVisibility(View.VISIBLE);

			bean = (HealthAssessBean) intent
					.getSerializableExtra("EXTRA_RETURN_DATA");

			setAssessData(bean);
		}
	}

	@Override
	protected void onHandleFailed(Intent intent, UUID requestTag) {
		// On failure both the content scroll view and the history icon are hidden.
		if (uuid.equals(requestTag)) {

			sv.setVisibility(View.GONE);

			iv_history.setVisibility(View.GONE);
		}
	}

	/**
	 * Each section is hidden when its data is null or empty, and this method never makes a hidden
	 * section visible again. bmi must hold a number, since Float.valueOf throws
	 * NumberFormatException otherwise. Tapping a disease item opens HealthAssessDiseaseActivity
	 * with that item as the "data" extra.
	 */
	protected void setAssessData(HealthAssessBean bean) {

		/*** BMI指数 ****/
		tv_assess_time.setText("评估生成时间：" + bean.createTimeStr);
		if (bean.bmi == null || "".equals(bean.bmi)) {

			ll_bmi.setVisibility(View.GONE);

		} else {
			ll_bmi_index.addBMIAssess(Float.valueOf(bean.bmi),bean.bmiType);
		}

		/*** 疾病风险 ****/
		if (null == bean.assessDiseaseRisk || bean.assessDiseaseRisk.size() <= 0) {
			ll_risease.setVisibility(View.GONE);
		} else {
			ll_risease_risk.addDiseaseRiskFactor(bean.assessDiseaseRisk,
					bean.artId);
			ll_risease_risk.setOnItemClickListener(new DiseaseRiskAssessList.OnItemClickListener() {

				@Override
				public void onItemClick(HealthAssessBean.AssessDiseaseRisk assessDiseaseRisk) {

					Intent intent = new Intent(HealthAssessActivity.this,
							HealthAssessDiseaseActivity.class);

					intent.putExtra("data", assessDiseaseRisk);// 将疾病风险数据传递过去

					startActivity(intent);

				}
			});
		}

		/*** 生活因素 ****/
		if (null == bean.assessLifeStyle || bean.assessLifeStyle.size() <= 0) {
			ll_life.setVisibility(View.GONE);
		} else {
			ll_life_risk.addLifeRiskFactor(bean.assessLifeStyle);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// bean is set only by a successful response, so before one arrives onStart draws nothing.
		if (bean != null) {
			setAssessData(bean);
		}
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;

		case R.id.btn_health_question:// 重新开始问卷

			// The questionnaire takes over, and this screen is finished so the old assessment is
			// not left behind it.
			startActivity(new Intent(this, QuestionActivity.class));
			finish();
			break;
		case R.id.btn_see_proposal:// 查看专属健康建议

			Intent intent = new Intent(this, HealthProposalActivity.class);

			// SINGLE_TOP reuses a proposal screen that is already at the top of the task instead
			// of stacking a second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			startActivity(intent);

			break;
		case R.id.iv_right:// 历史评估

			startActivity(new Intent(this, HealthAssessHistoryActivity.class));

			break;
		default:
			break;
		}
	}

	/**
	 * The lifestyle list's popup is dismissed before super.onDestroy runs, while the activity's
	 * views still exist.
	 */
	@Override
	protected void onDestroy() {

		// 释放掉PoPupWindow
		ll_life_risk.disMissPopup();

		super.onDestroy();
	}
}
