/*
 * Builds a settings row with a title, a divider line and a radio button, all inflated from a
 * layout. The title and divider come from PageButton attributes 0 and 2 in the constructor, and
 * the checked state is read and written only through the radio button.
 */
package com.welvator.hcc.view.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvator.hcc.R;

public class ToggleRadioButton extends RelativeLayout {

	private TextView tv_title;
	private ImageView iv_line;
	private RadioButton btn_toggle;

	public ToggleRadioButton(Context context) {
		this(context, null);
	}

	public ToggleRadioButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToggleRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PageButton);
		String contentText = attributes.getString(0);
		String isLastString = (String) attributes.getText(2);
		tv_title.setText(contentText);
		if (isLastString != null) {
			// Attribute 2 must be a numeric visibility constant; a non-number throws
			// NumberFormatException.
			iv_line.setVisibility(Integer.parseInt(isLastString));
		}
		attributes.recycle();
	}

	private void initView(Context context) {
		View view = View.inflate(context, R.layout.btn_toggle_radio, this);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		iv_line = (ImageView) view.findViewById(R.id.iv_line);
		btn_toggle = (RadioButton) view.findViewById(R.id.btn_toggle);
	}

	/**
	 * Delegates to the radio button; a tap on a checked RadioButton does not uncheck it, so
	 * clearing the state needs this call.
	 */
	public void setChecked(boolean checked) {
		btn_toggle.setChecked(checked);
	}

	/**
	 * Reports the radio button's current state, including changes made by the user's taps.
	 */
	public boolean isChecked() {
		return btn_toggle.isChecked();
	}
}
