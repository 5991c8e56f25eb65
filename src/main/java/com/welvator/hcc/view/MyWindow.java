/*
 * Builds a titleless dialog from the view_mywindow layout and keeps references to its title,
 * message and two button views. Callers fill these through the setters after construction and then
 * show the dialog.
 */
package com.welvator.hcc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welvator.hcc.R;

/**
 * The app's prompt: a title, a message and up to two buttons, each shown once it is set.
 */
public class MyWindow extends Dialog {
	private final TextView title;
	private final TextView message;
	private final Button negative;
	private final Button positive;

	public MyWindow(Context context) {
		super(context);
		// The no-title feature has to be requested before setContentView; Android refuses window
		// features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_mywindow);
		title = (TextView) findViewById(R.id.tv_window_title);
		message = (TextView) findViewById(R.id.tv_window_message);
		negative = (Button) findViewById(R.id.btn_window_negative);
		positive = (Button) findViewById(R.id.btn_window_positive);
	}

	/**
	 * Overrides Dialog's own title, so the text goes to the layout's title view rather than a
	 * window title bar.
	 */
	@Override
	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	public void hideTitle() {
		title.setVisibility(View.GONE);
	}

	public void setMessage(CharSequence text) {
		message.setText(text);
	}

	public void setMessage(int resId) {
		message.setText(resId);
	}

	/**
	 * Nothing here dismisses the dialog on a click, so the listener has to call dismiss if the
	 * button should close it.
	 */
	public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
		negative.setText(text);
		negative.setOnClickListener(listener);
		negative.setVisibility(View.VISIBLE);
	}

	public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
		positive.setText(text);
		positive.setOnClickListener(listener);
		positive.setVisibility(View.VISIBLE);
	}
}
