/*
 * Shows one row per SymptomBean, copying its public name and explanation fields straight into two
 * text views.
 */
package com.welvator.hcc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.bean.SymptomBean;

import java.util.List;

/** SymptomActivity's rows: a disease's name and its explanation. */
public class SymptomAdapter extends BaseAdapter {
	/**
	 * The caller's list, held by reference.
	 */
	private final List<SymptomBean> list;
	private final Context context;

	public SymptomAdapter(List<SymptomBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates with no parent, so any layout parameters on the item layout's root are dropped.
		// Recycled views are reused as they are.
		View view = convertView != null ? convertView : View.inflate(context, R.layout.item_symptom, null);
		((TextView) view.findViewById(R.id.tv_symptom_name)).setText(list.get(position).diseaseName);
		((TextView) view.findViewById(R.id.tv_symptom_detail)).setText(list.get(position).clinicalExplain);
		return view;
	}
}
