/*
 * Shows the risk detail of one disease passed in as the "data" extra by HealthAssessActivity.
 * getData takes the disease name from the part of diseaseRiskName before the analysis suffix and
 * builds a bar chart of the factors whose score and riskVal are both non-zero. It also sets the
 * title texts and colours the matching risk-level name. setDiseaseDetail then adds a bold heading
 * and a description paragraph for the same filtered factors.
 */
package com.welvator.hcc.ui.activity.record;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.bean.HealthAssessBean;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.common.DisplayUtil;
import com.welvator.hcc.util.common.StringUtils;
import com.welvator.hcc.view.chartview.BarChartView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 居民健康评估图表->所选疾病的风险评估页面
 */
public class HealthAssessDiseaseActivity extends BaseActivity {

	private ImageView iv_return;
	private TextView tv_title;

	private BarChartView bcv_disease;

	private LinearLayout ll;

	private TextView tv_level;

	private TextView tv_factor;

	@Override
	protected void findViews() {
		// return
		iv_return = (ImageView) findViewById(R.id.iv_return);
		// title
		tv_title = (TextView) findViewById(R.id.tv_title);
		// 主要布局
		ll = (LinearLayout) findViewById(R.id.ll);
		// 风险等级
		tv_level = (TextView) findViewById(R.id.tv_level);
		// 风险因素
		tv_factor = (TextView) findViewById(R.id.tv_factor);
		// 柱状图布局
		bcv_disease = (BarChartView) findViewById(R.id.bcv_disease);
	}

	@Override
	protected void setListener() {
		iv_return.setOnClickListener(this);
	}

	@Override
	protected void getData() {

		HealthAssessBean.AssessDiseaseRisk data = (HealthAssessBean.AssessDiseaseRisk) getIntent()
				.getSerializableExtra("data");

		// diseaseRiskName must contain the suffix: indexOf returns -1 otherwise, and substring
		// then throws StringIndexOutOfBoundsException.
		String diseaseName = data.diseaseRiskName.substring(0,
				data.diseaseRiskName.indexOf("风险分析"));

		List<HealthAssessBean.AssessDiseaseRisk.AssessRiskFactor> assFactor = data.assessRiskFactor;
		// 添加柱状图数据
		Map<String, Float> map = new HashMap<String, Float>();
		// Factors are keyed by name in a HashMap, so two factors with the same name leave a single
		// bar holding the later value, and the map itself keeps no factor order.
		for (int i = 0; i < assFactor.size(); i++) {
			// 得分与风险值均不为零时才添加柱状图数据
			if (!(assFactor.get(i).score == 0 || assFactor.get(i).riskVal == 0)) {
				map.put(assFactor.get(i).riskFactorName,
						(float) assFactor.get(i).riskVal);
			}
		}
		bcv_disease.setData(map);

		tv_title.setText(diseaseName + "风险评估");// 设置标题

		tv_factor.setText("(" + diseaseName + "风险因素" + ")");// 设置风险因素标题

		// 设置风险等级
		for (HealthAssessBean.RiskLevel riskLevel : HealthAssessBean.RiskLevel
				.values()) {
			// 匹配所有风险等级
			if (riskLevel.getValue() == data.riskLevel) {

				// tv_level is set only when an enum value equals riskLevel; with no match it keeps
				// its layout text, and with several matches the last one wins.
				tv_level.setText(Html.fromHtml(diseaseName + "风险等级：" + "<font "
						 + "color='#fda300'>" + riskLevel.getName()
						+ "</font>"));
			}
		}
		setDiseaseDetail(data);

	}

	/**
	 * 添加疾病的详细描述
	 */
	private void setDiseaseDetail(HealthAssessBean.AssessDiseaseRisk data) {

		List<HealthAssessBean.AssessDiseaseRisk.AssessRiskFactor> assFactor = data.assessRiskFactor;

		LinearLayout ll_content = new LinearLayout(this);
		ll_content.setOrientation(LinearLayout.VERTICAL);

		int d = DisplayUtil.dip2px(this, 18f);
		// 设置内边距
		ll_content.setPadding(d, d, d, d);

		// The container is added to ll before it is filled, and each call to this method adds
		// another container.
		ll.addView(ll_content);

		// The zero filter is the same as the chart's, but factors with duplicate names each get
		// their own entry here.
		for (HealthAssessBean.AssessDiseaseRisk.AssessRiskFactor assessRiskFactor : assFactor) {

			// 得分或风险值为零 则不设置
			if (assessRiskFactor.score == 0 || assessRiskFactor.riskVal == 0) {

				continue;

			}

			// This local tv_title hides the page title field, so inside the loop the name refers
			// only to the factor heading.
			TextView tv_title = new TextView(this);
			tv_title.setTextColor(Color.parseColor("#333333"));
			// 加粗
			tv_title.getPaint().setFakeBoldText(true);
			tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			// pic
			Drawable drawable = getResources().getDrawable(
					R.drawable.image_vertical_bar_02);
			// 设置图片的位置
			tv_title.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
					null, null);
			tv_title.setPadding(0, 0, 0, DisplayUtil.dip2px(this, 5));
			// 设置图片和文字的间隔
			tv_title.setCompoundDrawablePadding(DisplayUtil.dip2px(this, 4));
			tv_title.setText(assessRiskFactor.riskFactorName);

			ll_content.addView(tv_title);

			TextView tv_content = new TextView(this);
			tv_content.setTextColor(Color.parseColor("#333333"));
			tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tv_content.setLineSpacing(DisplayUtil.dip2px(this, 5), 1f);
			String str = StringUtils.ToSBC(assessRiskFactor.riskDes);
			tv_content.setText(str);
			tv_content.setPadding(0, 0, 0, DisplayUtil.dip2px(this, 10));

			ll_content.addView(tv_content);

		}
	}

	@Override
	protected int loadView() {
		return R.layout.activity_health_assess_disease;
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;

		default:
			break;
		}
	}

}
