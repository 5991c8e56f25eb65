/*
 * Feeds a list of diseases into a ListView two per row, or shows a single placeholder row when
 * type is 1. Row r shows entries 2r and 2r+1, and each name gets its list index as a tag. A click
 * reads that tag back to open the symptom screen for that disease. Clicks also set a slide
 * transition on the context, which must therefore be a DepartmentActivity.
 */
package com.welvator.hcc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.bean.DepartmentBean;
import com.welvator.hcc.ui.activity.DepartmentActivity;
import com.welvator.hcc.ui.activity.SymptomActivity;
import com.welvator.hcc.util.debug.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DepartmentAdapter extends BaseAdapter {
	private List<DepartmentBean> entityList = new ArrayList<DepartmentBean>();
	private Context context;
	// 为1时只显示单条提示条目，否则按每行两项显示列表
	private int type;

	// 对外构造方法，接收listview数据源
	public DepartmentAdapter(List<DepartmentBean> entityList, Context context,
			int type) {
		this.entityList = entityList;
		this.context = context;
		this.type = type;
	}

	// 只让listview返回目标数量的item条目数
	@Override
	public int getCount() {
		// The row count is half the list size, rounded up: 4 items give 2 rows, 5 give 5/2+1 = 3,
		// and 1 gives 1. With type 1 the count is always 1. An empty list also falls through to
		// 0/2+1 = 1.
		return (type == 1) ? 1 : (entityList.size() < 2 && entityList.size() != 0) ? 1
				: (entityList.size() % 2 == 0 && entityList.size() != 0) ? (entityList
						.size() / 2) : (entityList.size() / 2 + 1);
	}

	@Override
	public Object getItem(int position) {
		return entityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call, with no recycling, so each row starts from the
		// layout's default visibility and empty names.
		View view = View.inflate(context, R.layout.activity_department_lv_item,
				null);
		TextView textViewvisbty = (TextView) view
				.findViewById(R.id.tv_department_visbty);
		LinearLayout llViewvisbty = (LinearLayout) view
				.findViewById(R.id.ll_department_visbty);
		if (type == 1) {
			textViewvisbty.setVisibility(View.VISIBLE);
			llViewvisbty.setVisibility(View.GONE);
		} else {
			TextView textViewNameOne = (TextView) view
					.findViewById(R.id.tv_listview_item_one);
			TextView textViewNameTwo = (TextView) view
					.findViewById(R.id.tv_listview_item_two);
			// The bounds checks leave the second slot unset on the last row of an odd-sized list.
			// With 5 items, row 2 fills slot one with index 4 and skips index 5.
			if (position * 2 <= entityList.size() - 1) {
				textViewNameOne.setText(entityList.get(position * 2)
						.getDiseaseName());
				textViewNameOne.setTag(position * 2);
				textViewNameOne.setOnClickListener(new MyItemClickListener());
			}
			if (position * 2 + 1 <= entityList.size() - 1) {
				textViewNameTwo.setText(entityList.get(position * 2 + 1)
						.getDiseaseName());
				textViewNameTwo.setTag(position * 2 + 1);
				textViewNameTwo.setOnClickListener(new MyItemClickListener());
			}

		}
		return view;
	}

	private class MyItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int diseasePosition = (Integer) v.getTag();
			DepartmentBean bean = entityList.get(diseasePosition);
			LogUtil.i("maokuaile", "bean==" + bean.getDiseaseName());

			Intent intent = new Intent(context, SymptomActivity.class);
			intent.putExtra("diseaseId", bean.getDiseaseId());
			intent.putExtra("diseaseName", bean.getDiseaseName());
			context.startActivity(intent);
			((DepartmentActivity) context).overridePendingTransition(
					R.anim.tran_next_in, R.anim.tran_next_out);
		}
	}
}
