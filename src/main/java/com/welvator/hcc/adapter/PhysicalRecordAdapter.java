/*
 * Binds each PhysicalRecordList to a recycled or newly inflated adapter_physical_record_item row,
 * showing its report date, organisation and user name as the bean holds them.
 */
package com.welvator.hcc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.bean.PhysicalRecordList;

import java.util.List;

/** The user's exam reports: date, clinic and name. */
public class PhysicalRecordAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The caller's list, held by reference.
	 */
	private final List<PhysicalRecordList> list;

	public PhysicalRecordAdapter(Context context, List<PhysicalRecordList> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PhysicalRecordList getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.adapter_physical_record_item, parent, false);
		PhysicalRecordList pr = getItem(position);
		((TextView) v.findViewById(R.id.tv_record_date)).setText(pr.physicalReportDate);
		((TextView) v.findViewById(R.id.tv_record_org)).setText(pr.physicalOrg);
		((TextView) v.findViewById(R.id.tv_record_name)).setText(pr.physicalUserName);
		return v;
	}
}
