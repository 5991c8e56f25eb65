/*
 * Shows a two-line chart header button built from an inflated layout: a top caption, a bottom
 * number and a third text view used as a marker under it. Callers fill the text with
 * setContentText, then switch the look between checked, unchecked and disabled, which only changes
 * colours and the marker's visibility.
 */
package com.welvator.hcc.view.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvator.hcc.R;

/**
 * 
 * <hr>
 * file name : ExerciseTopButton.java <br>
 * descp : 运动图表的顶部Button <br>
 * <hr>
 */
public class ExerciseTopButton extends LinearLayout {

	private TextView tv_top;
	private TextView tv_bottom;
	private TextView tv_bottom_iv;
	public ExerciseTopButton(Context context) {
		super(context);
		init(context);
	}
	public ExerciseTopButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public ExerciseTopButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Inflates with this view as parent, so the children attach directly; the three lookups must
	 * follow because every setter uses these fields.
	 */
	private void init(Context context){
		View view = View.inflate(context, R.layout.exercise_top_button, this);
		tv_top = (TextView) view.findViewById(R.id.exercise_week_top);
		tv_bottom = (TextView) view.findViewById(R.id.exercise_week_bottom);
		tv_bottom_iv = (TextView) view.findViewById(R.id.exercise_week_bottom_iv);
	}
	
	/**
	 * 
	 *<br>
	 *descp : 设置文本信息<br>
	 *param tv_up 上部文本内容<br> 
	 *param _week 下部日期<br>
	 */
	public void setContentText(String tv_up,int _week){
		tv_top.setText(tv_up);
		// Appending an empty string turns the number into text; passing the int straight to
		// setText would be read as a resource id. For example 12 is shown as "12".
		tv_bottom.setText(_week + "");
	}
	
	/**
	 * Checked colours both lines orange and shows the marker; unchecked restores black and hides
	 * the marker with INVISIBLE, so it keeps its space and the layout does not shift.
	 */
	public void setChecked(boolean flag){
		if(flag){
			tv_bottom.setTextColor(getResources().getColor(R.color.exercise_orange));
			tv_bottom_iv.setVisibility(View.VISIBLE);
			tv_top.setTextColor(getResources().getColor(R.color.exercise_orange));
		}else{
			tv_bottom.setTextColor(getResources().getColor(R.color.black));
			tv_bottom_iv.setVisibility(View.INVISIBLE);
			tv_top.setTextColor(getResources().getColor(R.color.black));
		}
	}
	
	/**
	 * Greys both lines and hides the marker; it does not block clicks, and a later setChecked call
	 * overwrites these colours.
	 */
	public void setDisabled(){
		tv_bottom.setTextColor(getResources().getColor(R.color.lightgrey));
		tv_bottom_iv.setVisibility(View.INVISIBLE);
		tv_top.setTextColor(getResources().getColor(R.color.lightgrey));
	}
	
}
