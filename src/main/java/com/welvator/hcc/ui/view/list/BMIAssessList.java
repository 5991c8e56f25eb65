/*
 * Shows a person's BMI as a label floating above a bar of four equal colored segments, with a
 * caption under each segment. addBMIAssess rebuilds both views on each call, picks the segment
 * whose type code matches, and waits for the first layout pass to learn the bar's real pixel
 * bounds. Only then can it slide the label so that its center sits over the middle of that
 * segment. The fields tv, ll and tvWidth are set while the views are built and read later by the
 * layout callback.
 */
package com.welvator.hcc.ui.view.list;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvator.hcc.R;

public class BMIAssessList extends LinearLayout
{

	private LinearLayout ll;

	private TextView tv;

	public BMIAssessList(Context context)
	{
		this(context, null);
	}

	private Context context;

	private int tvWidth;

	private float offsetType;

	public BMIAssessList(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public BMIAssessList(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		setPadding(0, dip2px(33), 0, dip2px(33));
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Clearing all views first means repeated calls replace the label and bar, not stack them; the
	 * label is added before the bar, so it sits above it.
	 */
	public void addBMIAssess(float bmi, int bmiType)
	{
		removeAllViews();
		addView(getBMIView(bmi));
		addView(getIndexView());

		// If no entry matches bmiType, offsetType keeps its previous value, which is 0 on the
		// first call and places the label's center at the bar's left edge.
		for (BIM bmiValue : BIM.values())
		{
			if (bmiValue.bmiType == bmiType)
			{
				offsetType = bmiValue.getValue();
			}
		}
		// ll has no size until laid out, so the label position is computed in a one-shot global
		// layout callback rather than here.
		ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				ll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// Worked example: bar left 100px, right 500px, tvWidth 288px (96dp at density 3);
				// current = 100 - 144 = -44, offset = 400 * 37.5 / 100 = 150, x = 106, so the
				// label's center lands at 250, the middle of the second quarter.
				int current = ll.getLeft() - tvWidth / 2;
				float offset = (ll.getRight() - ll.getLeft()) * offsetType / 100f;
				tv.setX(current + offset);
			}
		});
	}

	private View getBMIView(float bmi)
	{
		tv = new TextView(context);
		tvWidth = dip2px(96);
		LayoutParams tvlp = new LayoutParams(tvWidth, dip2px(30));
		tvlp.bottomMargin = dip2px(6);
		tv.setPadding(dip2px(5), 0, dip2px(5), dip2px(5));
		tv.setLayoutParams(tvlp);
		tv.setText("BMI：" + bmi);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundResource(R.drawable.image_assess_bmi);
		tv.setTextColor(Color.parseColor("#0faa4a"));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

		return tv;
	}

	/**
	 * Each constant's getValue is a percentage along the bar: 12.5, 37.5, 62.5 and 87.5 are the
	 * centers of the four equal quarters drawn by getIndexView. getColor returns a hex string for
	 * Color.parseColor, and bmiType is the code that addBMIAssess matches.
	 */
	enum BIM
	{
		LOWER(1)
		{
			@Override
			public float getValue()
			{
				return 12.5f;
			}

			@Override
			public String getText()
			{
				return "体重过低";
			}

			@Override
			public String getColor()
			{
				return "#8cc0eb";
			}
		},

		NORMAL(2)
		{
			@Override
			public float getValue()
			{
				return 37.5f;
			}

			@Override
			public String getText()
			{
				return "体重正常";
			}

			@Override
			public String getColor()
			{
				return "#5bd78c";
			}
		},

		HIGHTER(3)
		{
			@Override
			public float getValue()
			{
				return 62.5f;
			}

			@Override
			public String getText()
			{
				return "超重";
			}

			@Override
			public String getColor()
			{
				return "#fece00";
			}
		},

		HIGHEST(4)
		{
			@Override
			public float getValue()
			{
				return 87.5f;
			}

			@Override
			public String getText()
			{
				return "肥胖";
			}

			@Override
			public String getColor()
			{
				return "#ff7e5f";
			}
		};

		public int bmiType;

		BIM(int bmiType)
		{
			this.bmiType = bmiType;
		}

		public abstract float getValue();

		public abstract String getText();

		public abstract String getColor();

	}

	/**
	 * Declaration order of BIM sets the left-to-right order of both the color row and the caption
	 * row, so segment i and caption i always line up; width 0 with weight 1 gives each cell the
	 * same share.
	 */
	private View getIndexView()
	{
		LayoutParams lllp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lllp.leftMargin = dip2px(33);
		lllp.rightMargin = dip2px(33);
		ll = new LinearLayout(context);
		ll.setLayoutParams(lllp);
		ll.setOrientation(LinearLayout.VERTICAL);

		LayoutParams sublp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout ll_view = new LinearLayout(context);
		ll_view.setLayoutParams(sublp);
		ll_view.setOrientation(LinearLayout.HORIZONTAL);

		ll.addView(ll_view);

		LinearLayout ll_text = new LinearLayout(context);
		ll_text.setLayoutParams(sublp);
		ll_text.setOrientation(LinearLayout.HORIZONTAL);
		ll.addView(ll_text);

		for (BIM bmi : BIM.values())
		{
			View v = new View(context);
			ll_view.addView(v);
			LayoutParams vlp = new LayoutParams(0, dip2px(39), 1);
			v.setLayoutParams(vlp);
			v.setBackgroundColor(Color.parseColor(bmi.getColor()));

			TextView tv = new TextView(context);
			ll_text.addView(tv);
			LayoutParams tvlp = new LayoutParams(0, dip2px(25), 1);
			tv.setLayoutParams(tvlp);
			tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			tv.setText(bmi.getText());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tv.setTextColor(Color.parseColor("#666666"));

		}

		return ll;

	}

	/**
	 * Converts dp to pixels, rounding to nearest: 33dp at density 1.5 gives 49.5 + 0.5 = 50.
	 */
	private int dip2px(float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
