/*
 * Builds a list-row button from an inflated layout with an icon, a text, a red dot and a divider
 * line. The constructor inflates first, then reads the PageButton XML attributes by index to fill
 * the icon and text and to set the divider's visibility; after that only the red dot can be
 * changed.
 */
package com.welvator.hcc.view.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvator.hcc.R;

public class NextPageButton extends RelativeLayout {
	private ImageView iv_next_page;
	private TextView tv_next_page;
	private ImageView iv_red_point;
	private ImageView iv_line;
	
	public NextPageButton(Context context) {
		this(context, null);
	}

	public NextPageButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NextPageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		// Attributes are read by position in the PageButton styleable: 0 is the text, 1 the icon
		// resource and 2 the divider visibility. Without an icon the ico_user_service drawable is
		// used.
		TypedArray attributes = context.obtainStyledAttributes(attrs,R.styleable.PageButton);
		int contentSrcID = attributes.getResourceId(1,R.drawable.ico_user_service);
		String contentText = attributes.getString(0);
		// The value must be a numeric visibility constant such as "8" (GONE) or "4" (INVISIBLE); a
		// non-number throws NumberFormatException, and a missing value leaves the divider as the
		// layout set it.
		String isLastString = (String) attributes.getText(2);
		iv_next_page.setImageResource(contentSrcID);
		tv_next_page.setText(contentText);
		if(isLastString!=null){
			iv_line.setVisibility(Integer.parseInt(isLastString));
		}
		// The TypedArray is shared and must be returned after use.
		attributes.recycle();
	}
	
	private void initView(Context context) {
		View view = View.inflate(context, R.layout.btn_next_page, this);
		iv_next_page = (ImageView) view.findViewById(R.id.iv_next_page);
		tv_next_page = (TextView) view.findViewById(R.id.tv_next_page);
		iv_red_point = (ImageView) view.findViewById(R.id.iv_red_point);
		iv_line = (ImageView) view.findViewById(R.id.iv_line);
	}

	/**
	 * Hiding uses GONE, so the dot gives up its space in the row.
	 */
	public void setRedPointVisible(boolean visibility){
		if(visibility){
			iv_red_point.setVisibility(View.VISIBLE);
		}else{
			iv_red_point.setVisibility(View.GONE);
		}
	}
}
