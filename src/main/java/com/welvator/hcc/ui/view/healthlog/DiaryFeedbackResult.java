/*
 * Compound row that shows a nutrient result: an icon, a title, a value with unit, and a status tag
 * that reads either insufficient or exceeded. The explanation text below toggles on each tap of
 * the tag. setValue fills the row, and the status styling is applied only when exactly two
 * explanation strings are supplied.
 */
package com.welvator.hcc.ui.view.healthlog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvator.hcc.R;

public class DiaryFeedbackResult extends LinearLayout{
	
	/**
	 * Position codes accepted by setValue: 0 selects the insufficient styling and strs[0], and 2
	 * selects the exceeded styling and strs[1].
	 */
	public static int LACK = 0;
	public static int EXCEED = 2;
	
	private Context context;
	private TextView result_tv, result_explain, result_title, result_value, result_unit;
	private ImageView result_avatar;
	
	public DiaryFeedbackResult(Context context) {
		this(context, null);
	}
	
	public DiaryFeedbackResult(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public DiaryFeedbackResult(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// Inflating with this as root attaches the layout's children directly under this
		// LinearLayout.
		View view = LayoutInflater.from(this.context).inflate(R.layout.act_diaryfeedback_result, this);

		result_tv = (TextView) view.findViewById(R.id.act_diaryfeedback_result_tv);
		result_explain = (TextView) view.findViewById(R.id.act_diaryfeedback_result_explain);
		result_avatar = (ImageView) view.findViewById(R.id.act_diaryfeedback_result_avatar);
		result_title = (TextView) view.findViewById(R.id.act_diaryfeedback_result_title);
		result_value = (TextView) view.findViewById(R.id.act_diaryfeedback_result_value);
		result_unit = (TextView) view.findViewById(R.id.act_diaryfeedback_result_unit);
		
		result_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only VISIBLE switches to GONE; GONE or INVISIBLE both switch to VISIBLE.
				if (result_explain.getVisibility() == View.VISIBLE) {
					result_explain.setVisibility(View.GONE);
				} else {
					result_explain.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * The unit keeps its previous text when null. Any pos other than LACK or EXCEED, such as 1,
	 * leaves the tag, colours and explanation unchanged.
	 */
	public void setValue(int avatar, String title, String value, String unit, String[] strs, int pos) {
		result_avatar.setImageResource(avatar);
		result_title.setText(title);
		result_value.setText(value);
		if (unit != null) {
			result_unit.setText(unit);
		}
		
		// Requires exactly two strings, one per state; any other length skips all status styling.
		if (strs != null && strs.length == 2) {
			if (pos == LACK) {
				result_tv.setText("不足");
				result_tv.setBackgroundResource(R.drawable.diaryfeedback_result_lack_bg);
				result_value.setTextColor(context.getResources().getColor(R.color.feedbackresult_lack));
				result_unit.setTextColor(context.getResources().getColor(R.color.feedbackresult_lack));
				result_explain.setText(strs[0]);
			} else if (pos == EXCEED ) {
				result_tv.setText("超标");
				result_tv.setBackgroundResource(R.drawable.diaryfeedback_result_exceed_bg);
				result_value.setTextColor(context.getResources().getColor(R.color.feedbackresult_exceed));
				result_unit.setTextColor(context.getResources().getColor(R.color.feedbackresult_exceed));
				result_explain.setText(strs[1]);
			}
		}
	}
}
