/*
 * Holds one icon and one text label inflated from a layout; setTime and setImageSrc write straight
 * into them, and setBackgroundColor is widened to colour the label too.
 */
package com.welvator.hcc.view.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvator.hcc.R;

/**
 * 
 * <hr>
 * file name : FoodexerView.java <br>
 * descp : 带有文本和图片的View,用于饮食运动反馈 <br>
 * <hr>
 */
public class FoodexerView extends LinearLayout {
	private ImageView iv;
	private TextView tv;
	public FoodexerView(Context context) {
		this(context, null);
	}

	public FoodexerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Both shorter constructors chain here, so the layout is inflated exactly once per instance
	 * before any setter can run.
	 */
	public FoodexerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View view = View.inflate(context, R.layout.foodfeedbackexerciseimage, this);
		tv = (TextView) view.findViewById(R.id.foodfeedbackimage_tv);
		iv = (ImageView) view.findViewById(R.id.foodfeedbackimage_iv);
	}
	
	/**
	 * 设置TextView的内容
	 * @param _time
	 */
	public void setTime(String _time){
		tv.setText(_time);
	}
	
	/**
	 * 
	 *<br>
	 *descp : 设置ImageView的图标<br>
	 *param id<br>
	 */
	public void setImageSrc(int id){
		// Expects a drawable resource id, not a bitmap or a colour value.
		iv.setImageResource(id);
	}
	
	@Override
	public void setBackgroundColor(int color) {
		tv.setTextColor(color);
		super.setBackgroundColor(color);
	}
	
}
