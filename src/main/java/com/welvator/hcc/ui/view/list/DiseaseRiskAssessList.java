/*
 * Builds a three-column table of disease risks (name, level, contributing factors) under a fixed
 * header row. Every call to addDiseaseRiskFactor clears the table and rebuilds the header and one
 * row per risk. A small dot beside each risk name marks rows not yet opened; whether a row was
 * opened is kept in shared preferences under the key artId + adrId. Tapping a row reports its bean
 * to the registered listener, hides the dot and records the key, so the dot stays hidden in later
 * rebuilds.
 */
package com.welvator.hcc.ui.view.list;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.bean.HealthAssessBean.AssessDiseaseRisk;
import com.welvator.hcc.bean.HealthAssessBean.AssessDiseaseRisk.AssessRiskFactor;
import com.welvator.hcc.bean.HealthAssessBean.RiskLevel;
import com.welvator.hcc.util.setting.SettingUtils;

import java.util.List;

public class DiseaseRiskAssessList extends LinearLayout
{
	/**
	 * Receives the bean of the row that was tapped.
	 */
	public interface OnItemClickListener
	{
		public void onItemClick(AssessDiseaseRisk bean);
	}

	/**
	 * Inner vertical container holding the header and all rows; it is the only direct child of
	 * this view.
	 */
	private LinearLayout ll;

	private Context context;

	private OnItemClickListener listener;

	public DiseaseRiskAssessList(Context context)
	{
		this(context, null);
	}

	public DiseaseRiskAssessList(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public DiseaseRiskAssessList(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public void setOnItemClickListener(OnItemClickListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Adds the header once at construction so the table shows its column titles before any data
	 * arrives.
	 */
	private void initView()
	{
		LayoutParams lllp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll = new LinearLayout(context);
		ll.setLayoutParams(lllp);
		ll.setOrientation(LinearLayout.VERTICAL);

		ll.addView(getTitleView());

		addView(ll);
	}

	/**
	 * Each header cell takes width 0 and weight 1, matching the cells from getTextView, so header
	 * and row columns line up.
	 */
	private LinearLayout getTitleView()
	{
		LinearLayout title = new LinearLayout(context);
		LayoutParams lllp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		title.setLayoutParams(lllp);
		title.setOrientation(LinearLayout.HORIZONTAL);

		String[] str = new String[] { "疾病风险", "风险等级", "风险因素" };

		for (int i = 0; i < 3; i++)
		{
			TextView tv = new TextView(context);
			LayoutParams tvlp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			tv.setLayoutParams(tvlp);
			tv.setBackgroundResource(R.drawable.tv_bound_stroke);
			tv.setGravity(Gravity.CENTER);
			tv.setMinHeight(dip2px(32));
			tv.setText(str[i]);
			tv.setTextColor(Color.parseColor("#333333"));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			title.addView(tv);
		}
		return title;
	}

	private int dip2px(float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Prefix for the per-risk preference keys; it must be set before rows are built, since
	 * getLinerLayout reads it.
	 */
	private String artId;

	/**
	 * An empty list leaves just the header.
	 */
	public void addDiseaseRiskFactor(List<AssessDiseaseRisk> list, String artId)
	{
		ll.removeAllViews();
		ll.addView(getTitleView());
		this.artId = artId;
		for (int i = 0; i < list.size(); i++)
		{
			final AssessDiseaseRisk risk = list.get(i);
			ll.addView(getLinerLayout(risk));
		}

	}

	/**
	 * Builds one row. Text from the last occurrence of "风险分析" onward is cut from the name, so
	 * "高血压风险分析" shows as "高血压". The stored flag defaults to false, meaning not yet opened, so the
	 * dot is shown.
	 */
	private View getLinerLayout(final AssessDiseaseRisk risk)
	{
		LinearLayout ll = new LinearLayout(context);
		ll.setGravity(Gravity.CENTER);
		String dr = risk.diseaseRiskName;
		int index = dr.lastIndexOf("风险分析");
		if (index != -1)
		{
			dr = dr.substring(0, index);
		}
		boolean adrId = SettingUtils.getSharedPreferences(context, artId + risk.adrId, false);

		final ViewGroup vg = getTextView(dr, !adrId);
		ll.addView(vg);

		ll.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// setOnItemClickListener is expected to have been called before a row can be
				// tapped.
				listener.onItemClick(risk);
				// Only the name cell is scanned, so only its dot is hidden and the key saved.
				for (int i = 0; i < vg.getChildCount(); i++)
				{
					if (vg.getChildAt(i) instanceof ImageView)
					{
						vg.getChildAt(i).setVisibility(View.INVISIBLE);
						SettingUtils.setEditor(context, artId + risk.adrId, true);
					}
				}
			}
		});

		// The level cell is added only when a RiskLevel value equals risk.riskLevel.
		for (RiskLevel riskLevel : RiskLevel.values())
		{
			if (riskLevel.getValue() == risk.riskLevel)
			{
				ll.addView(getTextView(riskLevel.getName(), false));
			}
		}

		List<AssessRiskFactor> factors = risk.assessRiskFactor;
		String factor = "";

		for (int i = 0; i < factors.size(); i++)
		{
			// Factors scored 0 are left out; the others are listed one per line.
			if (factors.get(i).score == 0)
			{
				continue;
			}
			if (i != factors.size() - 1)
			{
				factor += factors.get(i).riskFactorName + "\n";
			}
			else
			{
				factor += factors.get(i).riskFactorName;
			}
		}

		ll.addView(getTextView(factor, false));

		return ll;
	}

	/**
	 * A RelativeLayout cell with the text centered under id 1234, which the dot's rules refer to.
	 * The dot sits right of and above the text, and its -5dp bottom margin pulls it down onto the
	 * text's top corner. Hiding uses INVISIBLE, not GONE, so the cell size does not depend on
	 * flag.
	 */
	private ViewGroup getTextView(String content, boolean flag)
	{
		LayoutParams rllp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		RelativeLayout rl = new RelativeLayout(context);
		rl.setPadding(dip2px(12), dip2px(12), dip2px(12), dip2px(12));
		rl.setMinimumHeight(dip2px(70));
		rl.setBackgroundResource(R.drawable.tv_bound_stroke);
		rl.setLayoutParams(rllp);

		TextView tv = new TextView(context);
		RelativeLayout.LayoutParams tvlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tvlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		tv.setLayoutParams(tvlp);
		tv.setId(1234);
		tv.setGravity(Gravity.CENTER);
		tv.setText(content);
		tv.setTextColor(Color.parseColor("#626262"));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		rl.addView(tv);

		ImageView iv = new ImageView(context);
		iv.setImageResource(R.drawable.image_risk_point);
		RelativeLayout.LayoutParams ivlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ivlp.bottomMargin = dip2px(-5);
		ivlp.addRule(RelativeLayout.RIGHT_OF, 1234);
		ivlp.addRule(RelativeLayout.ABOVE, 1234);
		iv.setLayoutParams(ivlp);
		iv.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);

		rl.addView(iv);

		return rl;
	}
}
