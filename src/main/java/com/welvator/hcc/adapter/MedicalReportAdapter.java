/*
 * Binds each MedicalReportBean to the shared adapter_medical_item row, showing the date cut to ten
 * characters, the place, and the report kind together with the number of files.
 */
package com.welvator.hcc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.bean.MedicalReportBean;

import java.util.List;

/** Test reports: date, place and kind (1 化验单, else 医学影像) with the number of files. */
public class MedicalReportAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The caller's list, held by reference.
	 */
	private final List<MedicalReportBean> list;

	public MedicalReportAdapter(Context context, List<MedicalReportBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MedicalReportBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.adapter_medical_item, parent, false);
		MedicalReportBean r = getItem(position);
		// A missing time becomes empty, so the length check and substring below never see null.
		String time = r.detectionTime == null ? "" : r.detectionTime;
		// A null file list counts as 0. Type 1 with 3 files reads 化验单  3份文件; any other type reads
		// 医学影像 with its count.
		int files = r.detectionReportFile == null ? 0 : r.detectionReportFile.size();
		((TextView) v.findViewById(R.id.tv_item_time)).setText(time.length() > 10 ? time.substring(0, 10) : time);
		((TextView) v.findViewById(R.id.tv_item_org)).setText(r.detectionOrgName);
		((TextView) v.findViewById(R.id.tv_item_info)).setText(
				(r.detectionReportType == 1 ? "化验单" : "医学影像") + "  " + files + "份文件");
		return v;
	}
}
