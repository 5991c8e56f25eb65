/*
 * Builds a text-only list row from an inflated layout with a title and a divider line. The
 * constructor inflates first, then fills the title from PageButton attribute 0 and sets the
 * divider visibility from attribute 2.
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

public class NextPageContentButton extends RelativeLayout {
	private TextView tv_title;
	private ImageView iv_line;
	public NextPageContentButton(Context context) {
		this(context, null);
	}

	public NextPageContentButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NextPageContentButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflation must come first because the attribute values are written into the inflated
		// children.
		initView(context);
		TypedArray attributes = context.obtainStyledAttributes(attrs,R.styleable.PageButton);
		String contentText = attributes.getString(0);
		// Parsed as an int and passed to setVisibility, so it must hold a constant such as "0"
		// (VISIBLE) or "8" (GONE); other text throws, and a missing value keeps the layout's
		// default.
		String isLastString = (String) attributes.getText(2);
		tv_title.setText(contentText);
		if(isLastString!=null){
			iv_line.setVisibility(Integer.parseInt(isLastString));
		}
		attributes.recycle();
	}
	
	private void initView(Context context) {
		View view = View.inflate(context, R.layout.btn_next_content_page, this);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		iv_line = (ImageView) view.findViewById(R.id.iv_line);
	}

}
