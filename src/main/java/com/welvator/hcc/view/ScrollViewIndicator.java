/*
 * Shows a horizontally scrolling strip of text tabs, one marked selected, and reports the text of
 * a tapped tab. The constructor puts one horizontal LinearLayout, at least as wide as the screen,
 * inside the scroll view. addHealthProsalItem appends TextViews to that layout and to list, each
 * with weight 1 so that a few tabs share the full width. The selected look comes from state lists
 * built per tab in createSelector, and a tap clears the selection on every tab in list before
 * selecting the tapped one.
 */
package com.welvator.hcc.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvator.hcc.R;

import java.util.ArrayList;
import java.util.List;

public class ScrollViewIndicator extends HorizontalScrollView {

	private Context context;
	/**
	 * Points at the tab created most recently; each click handler works on its own view argument
	 * instead.
	 */
	private TextView tv;
	private LinearLayout ll;
	private OnItemClickListener listener;
	/**
	 * Every tab added so far, used to clear the old selection on a tap.
	 */
	private List<TextView> list = new ArrayList<TextView>();

	public interface OnItemClickListener {
		public void onItemClick(String text);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public ScrollViewIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		ll = new LinearLayout(context);
		FrameLayout.LayoutParams lllp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A minimum of the screen width lets weighted tabs stretch to fill it when their total
		// width is smaller.
		ll.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
		ll.setLayoutParams(lllp);
		ll.setBackgroundColor(Color.WHITE);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		addView(ll);
	}

	public ScrollViewIndicator(Context context) {
		this(context, null);
	}

	public ScrollViewIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Appends one tab per string; calling it again adds more tabs instead of replacing them. With
	 * goFlag set, any tab whose text equals "检测" starts selected; otherwise the first tab of this
	 * call does.
	 */
	public void addHealthProsalItem(String[] item,boolean goFlag) {
		for (int i = 0; i < item.length; i++) {
			tv = new TextView(context);
			ll.addView(tv);
			list.add(tv);
			tv.setText(item[i]);
			LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
			tv.setLayoutParams(tvlp);
			createSelector(tv);
			if(goFlag && item[i].equals("检测")){
				tv.setSelected(true);
			}else if(!goFlag && i == 0){
				tv.setSelected(true);
			}
			
			
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setPadding(dip2px(15), dip2px(15), dip2px(15), dip2px(15));
			tv.setGravity(Gravity.CENTER);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deselects every tab first so that only the tapped one ends selected. The
					// listener runs before the tapped tab is selected again.
					for (TextView tv : list) {
						if (tv.isSelected()) {
							tv.setSelected(false);
						}
					}
					TextView tv = (TextView) v;
					if (listener != null) {
						listener.onItemClick((String) tv.getText());
					}
					v.setSelected(true);
				}
			});
		}
	}
	
	private void createSelector(TextView tv) {
		// States are matched in order, so the selected and enabled entry must come before the
		// enabled-only one. A selected, enabled tab gets the bg_blue_line drawable and teal text;
		// other tabs get a white background and dark grey text.
		StateListDrawable bg = new StateListDrawable();
		ColorDrawable cd = new ColorDrawable();
		cd.setColor(Color.WHITE);
		bg.addState(new int[] { android.R.attr.state_selected, android.R.attr.state_enabled }, this.getResources().getDrawable(R.drawable.bg_blue_line));
		bg.addState(new int[] { android.R.attr.state_enabled }, cd);
		bg.addState(new int[] {}, cd);

		int[] colors = new int[] { Color.parseColor("#00bb9b"), Color.parseColor("#333333") };
		int[][] states = new int[2][];
		states[0] = new int[] { android.R.attr.state_selected, android.R.attr.state_enabled };
		states[1] = new int[] { android.R.attr.state_enabled };
		ColorStateList colorList = new ColorStateList(states, colors);

		tv.setBackgroundDrawable(bg);
		tv.setTextColor(colorList);
	}

	/**
	 * Converts dp to pixels, rounding half up: 15 dp at density 2.0 gives 30.5, which truncates to
	 * 30 px.
	 */
	private int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
