/*
 * Binds each MedicalRecordBean to a row of the adapter_medical_item layout, which
 * MedicalReportAdapter also uses; the row is inflated only when no view is recycled. The time is
 * cut to its first ten characters, and the info line joins the visit kind with the department.
 */
package com.welvator.hcc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.bean.MedicalRecordBean;

import java.util.List;

/** Visit records: date, hospital, department and kind (1 门诊, 2 住院). */
public class MedicalRecordAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The caller's list, held by reference.
	 */
	private final List<MedicalRecordBean> list;

	public MedicalRecordAdapter(Context context, List<MedicalRecordBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MedicalRecordBean getItem(int position) {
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
		// The info line reads 门诊 for kind 1 and 住院 for any other value, 0 included, followed by
		// two spaces and the department name.
		MedicalRecordBean m = getItem(position);
		// A missing time becomes empty before the cut. A longer time keeps its first 10
		// characters, so a 19-character timestamp shows only its date part, and a shorter time
		// shows as is.
		String time = m.diagnosisRreatTime == null ? "" : m.diagnosisRreatTime;
		((TextView) v.findViewById(R.id.tv_item_time)).setText(time.length() > 10 ? time.substring(0, 10) : time);
		((TextView) v.findViewById(R.id.tv_item_org)).setText(m.hospitalName);
		((TextView) v.findViewById(R.id.tv_item_info)).setText(
				(m.diagnosisRreatType == 1 ? "门诊" : "住院") + "  " + m.departmentName);
		return v;
	}
}
