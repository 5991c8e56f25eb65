/*
 * Compound header view that inflates the health-log item header layout directly into this
 * RelativeLayout, with no behaviour of its own.
 */
package com.welvator.hcc.ui.view.healthlog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.welvator.hcc.R;

public class HealthlogHeaderView extends RelativeLayout{
	
	private Context context;
	
	public HealthlogHeaderView(Context context) {
		this(context, null);
	}
	
	public HealthlogHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public HealthlogHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.act_healthlog_itemheader, this);
	}
}
