/*
 * Builds a vertical health summary page by appending sections: a score bar, groups of pie charts
 * with numbered advice, and a follow-up guide text. Each add method appends to what is already
 * there and nothing clears the view, so each should be called once per bean, in the order the
 * sections are meant to appear. All sections share the style tables colors and sizes and the
 * helpers for titles and divider lines, so changing an entry in those arrays restyles every
 * section at once.
 */
package com.welvator.hcc.ui.view.list;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.bean.HealthSummaryBean;
import com.welvator.hcc.view.bar.ResultLable;
import com.welvator.hcc.view.bar.ScoreBar;
import com.welvator.hcc.view.chartview.PieChartView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class HealthSummaryList extends LinearLayout
{
	/**
	 * By index: 0 section titles, 1 thin divider lines, 2 thick divider bars, 3 body text.
	 */
	private String[] colors = { "#00bc9c", "#d7d7d7", "#ebebeb", "#333333" };

	/**
	 * Text sizes in sp: index 0 body, 1 section titles, 2 the attention title.
	 */
	private int[] sizes = { 14, 16, 15 };

	/**
	 * Legend icons, paired by index with texts; getLegend lays both out as two rows of three.
	 */
	private int[] images = { R.drawable.image_summary_01, R.drawable.image_summary_02, R.drawable.image_summary_03,
			R.drawable.image_summary_04, R.drawable.image_summary_05, R.drawable.image_summary_06 };

	private String[] texts = new String[] { "低", "正常偏低", "正常", "正常偏高", "高", "上次达标" };

	private Context context;

	public HealthSummaryList(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
	}

	public HealthSummaryList(Context context)
	{
		this(context, null);
	}

	public HealthSummaryList(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * A score of 0 skips the whole section.
	 */
	public void addHealthScore(HealthSummaryBean bean)
	{
		if (bean.life_score != 0)
		{
			// Rounds to two decimals through text: 87.456 formats as "87.46" and parses back to
			// 87.46f. Locale.US makes the separator '.', which Float.parseFloat needs.
			float score = Float.parseFloat(new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(bean.life_score));
			addView(getTitle("健康评分"));
			addView(getDevideLine());

			LinearLayout.LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(70));
			ScoreBar bar = new ScoreBar(context);
			// The bar spans 0 to 100, and the label marks the rounded score on it, drawn below the
			// bar with a line to it.
			bar.setOffset(dip2px(25), dip2px(20));
			bar.setLable("0", "100");
			bar.setLayoutParams(barParams);

			ResultLable lable = new ResultLable(context);
			lable.setUp(false);
			lable.setLine(true);
			lable.setContent("本次" + score + "分");
			lable.setScore(score);
			bar.addResult(lable);
			addView(bar);

			addView(getDevideBar());
		}
	}

	/**
	 * For each item, adds a title and line, one row per sub-item (pie chart with its name on the
	 * left, numbered advice on the right), then a legend and dividers.
	 */
	public void addChartData(HealthSummaryBean bean)
	{
		int padding = dip2px(15);
		Map<String[], Integer[]> map = null;
		for (HealthSummaryBean.HealthSummaryItem item : bean.list)
		{
			addView(getTitle(item.health_type));
			addView(getDevideLine());
			// A fresh map per item, so each group only shows its own sub-items.
			map = new HashMap<String[], Integer[]>();
			List<HealthSummaryBean.HealthSummaryItem.HealthSummarySubItem> subList = item.list;
			for (int i = 0; i < subList.size(); i++)
			{
				String analysis = "";
				int number = 1;
				// Slice order is normal, offset_high, exceeding, insufficient, offset_low, each
				// rounded to a whole number before PieChartView gets it.
				Integer[] values = { (int) Math.round(subList.get(i).normal), (int) Math.round(subList.get(i).offset_high),
						(int) Math.round(subList.get(i).exceeding), (int) Math.round(subList.get(i).insufficient),
						(int) Math.round(subList.get(i).offset_low) };

				List<String> list = subList.get(i).intervene_analysis;
				for (String content : list)
				{
					// Builds HTML such as "1、a<br>2、b<br>" for Html.fromHtml to render as numbered
					// lines.
					analysis = analysis + number + "、" + content + "<br>";
					number++;
				}
				// Array keys compare by identity, so every sub-item gets its own entry even when
				// names repeat; a HashMap's iteration order is unspecified, so rows need not
				// follow the order of subList.
				map.put(new String[] { subList.get(i).health_number, analysis }, values);
			}

			Set<Entry<String[], Integer[]>> entrySet = map.entrySet();
			Iterator<Entry<String[], Integer[]>> iterator = entrySet.iterator();

			while (iterator.hasNext())
			{
				// Logs the map size once per entry, not once per item.
				Log.e("数量", map.size() + ":::");
				Entry<String[], Integer[]> entry = iterator.next();
				String name = entry.getKey()[0];
				String content = entry.getKey()[1];
				Integer[] value = entry.getValue();
				// Row layout: chartLl (150dp pie over its name) on the left, the advice text
				// filling the rest.
				LinearLayout ll = new LinearLayout(context);
				ll.setGravity(Gravity.CENTER_VERTICAL);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				addView(ll);

				LayoutParams cParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				LinearLayout chartLl = new LinearLayout(context);
				chartLl.setLayoutParams(cParams);
				chartLl.setOrientation(LinearLayout.VERTICAL);
				ll.addView(chartLl);

				LayoutParams tParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				TextView tv_content = new TextView(context);
				tv_content.setPadding(0, padding, padding, 0);
				tv_content.setLayoutParams(tParams);
				tv_content.setGravity(Gravity.CENTER_VERTICAL);
				tv_content.setTextColor(Color.parseColor(colors[3]));
				tv_content.setLineSpacing(dip2px(7), 1);
				tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv_content.setText(Html.fromHtml(content));
				ll.addView(tv_content);

				LayoutParams chartParams = new LayoutParams(dip2px(150), dip2px(150));
				PieChartView chartView = new PieChartView(context);
				chartView.setLayoutParams(chartParams);
				chartView.setCurrData(Arrays.asList(value));
				chartLl.addView(chartView);

				LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				TextView tv_title = new TextView(context);
				tv_title.setLayoutParams(textParams);
				tv_title.setGravity(Gravity.CENTER);
				tv_title.setTextColor(Color.parseColor(colors[3]));
				tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv_title.setText(name);
				chartLl.addView(tv_title);
			}
			addView(getLegend());

			addView(getDevideLine());
			addView(getDevideBar());
		}
	}

	public void addBarData(HealthSummaryBean bean)
	{
	}

	/**
	 * Adds the follow-up section: a title, a line, then bean.guide as plain text.
	 */
	public void addHealthGuide(HealthSummaryBean bean)
	{
		int padding = dip2px(15);
		addView(getTitle("随访"));
		addView(getDevideLine());
		TextView tv = new TextView(context);
		tv.setLineSpacing(dip2px(7), 1);
		tv.setPadding(padding, padding, padding, padding);
		tv.setText(bean.guide);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizes[0]);
		tv.setTextColor(Color.parseColor(colors[3]));

		addView(tv);
	}

	/**
	 * Builds a titled text block with its own line between title and content; content is plain
	 * text, not HTML.
	 */
	private LinearLayout getAttention(String content)
	{
		int padding = dip2px(15);
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(padding, 0, 0, 0);

		TextView tv_title = new TextView(context);
		ll.addView(tv_title);
		tv_title.setPadding(0, padding, padding, padding);
		tv_title.setText("注意事项");
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizes[2]);
		tv_title.setTextColor(Color.parseColor(colors[3]));

		View view = getDevideLine();
		ll.addView(view);

		TextView tv_content = new TextView(context);
		ll.addView(tv_content);
		tv_content.setLineSpacing(dip2px(7), 1);
		tv_content.setPadding(0, padding, padding, 0);
		tv_content.setText(content);
		tv_content.setEllipsize(TextUtils.TruncateAt.END);

		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizes[0]);
		tv_title.setTextColor(Color.parseColor(colors[3]));

		return ll;
	}

	private LinearLayout getLegend()
	{
		int padding = dip2px(5);
		LinearLayout ll_01 = new LinearLayout(context);
		ll_01.setOrientation(LinearLayout.HORIZONTAL);
		// Top and bottom padding are 5dp rounded then times four, so at density 1.5 it is 8 * 4 =
		// 32px rather than 20dp's 30px.
		ll_01.setPadding(dip2px(5), dip2px(5) * 4, 0, dip2px(5) * 4);

		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		TextView tv_legend = new TextView(context);
		ll_01.addView(tv_legend);
		tv_legend.setLayoutParams(textParams);
		tv_legend.setPadding(padding, padding, padding, padding);
		tv_legend.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizes[0]);
		tv_legend.setText("图例:");
		tv_legend.setTextColor(Color.parseColor(colors[3]));

		LayoutParams llParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout ll_02 = new LinearLayout(context);
		ll_01.addView(ll_02);
		ll_02.setOrientation(LinearLayout.VERTICAL);
		ll_02.setLayoutParams(llParams);

		// Two rows of images.length / 2 = 3 cells; index images.length * i / 2 + j evaluates left
		// to right as (6 * i) / 2 + j, giving 0..2 in the first row and 3..5 in the second.
		for (int i = 0; i < 2; i++)
		{
			LinearLayout ll_03 = new LinearLayout(context);
			ll_03.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0; j < images.length / 2; j++)
			{
				LayoutParams tvParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				TextView tv_detail = new TextView(context);
				tv_detail.setLayoutParams(tvParams);
				tv_detail.setGravity(Gravity.CENTER_VERTICAL);
				tv_detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizes[0]);
				tv_detail.setTextColor(Color.parseColor(colors[3]));
				tv_detail.setPadding(padding, padding, padding, padding);
				tv_detail.setCompoundDrawablePadding(padding);
				tv_detail.setText(texts[images.length * i / 2 + j]);
				tv_detail.setCompoundDrawablesWithIntrinsicBounds(images[images.length * i / 2 + j], 0, 0, 0);
				// The last entry (index 5) is made INVISIBLE, so it still takes its weight and the
				// second row's cells stay aligned with the first.
				if ((images.length * i / 2 + j) == (images.length - 1))
				{
					tv_detail.setVisibility(View.INVISIBLE);
				}
				ll_03.addView(tv_detail);

			}
			ll_02.addView(ll_03);
		}

		return ll_01;
	}

	/**
	 * Section heading in colors[0] at sizes[1] with 15dp padding on all sides.
	 */
	private TextView getTitle(String title)
	{

		TextView textView = new TextView(context);
		textView.setTextColor(Color.parseColor(colors[0]));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizes[1]);
		textView.setText(title);
		int padding = dip2px(15);
		textView.setPadding(padding, padding, padding, padding);
		return textView;
	}

	private int dip2px(float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 1dp full-width line in colors[1], placed under titles.
	 */
	private View getDevideLine()
	{
		LinearLayout.LayoutParams vlp = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(1));
		View view = new View(context);
		view.setLayoutParams(vlp);
		view.setBackgroundColor(Color.parseColor(colors[1]));
		return view;
	}

	/**
	 * 6dp full-width bar in colors[2] that closes each section.
	 */
	private View getDevideBar()
	{
		LinearLayout.LayoutParams vlp = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(6));
		View view = new View(context);
		view.setLayoutParams(vlp);
		view.setBackgroundColor(Color.parseColor(colors[2]));
		return view;
	}
}
