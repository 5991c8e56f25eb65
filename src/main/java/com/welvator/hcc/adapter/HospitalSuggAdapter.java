/*
 * Shows a list of suggestion entries, each row with a photo loaded through DataCenter.loadImage, a
 * name and a description. It reads directly from the list passed to its constructor and uses the
 * position as the item id.
 */
package com.welvator.hcc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvator.hcc.DataCenter;
import com.welvator.hcc.R;
import com.welvator.hcc.bean.IntelligentBean;

import java.util.ArrayList;
import java.util.List;

public class HospitalSuggAdapter extends BaseAdapter{
	
	private Context context;
	private TextView textView;
	private List<IntelligentBean> entityList = new ArrayList<IntelligentBean>();

	public HospitalSuggAdapter(List<IntelligentBean> entityList, Context context) {
		// The caller's list replaces the initial empty one, so later changes to it appear after
		// notifyDataSetChanged. A null list makes getCount throw.
		this.entityList = entityList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return entityList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		IntelligentBean intelligentBean = entityList.get(position);
		// A new row is inflated on every call, and convertView is not reused.
		View view = View.inflate(context, R.layout.activity_hospital_sugg_item, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_hosp_sugg_item);
		textView = (TextView) view.findViewById(R.id.tv_hosp_sugg_item);
		TextView textView2 = (TextView) view.findViewById(R.id.tv_hosp_sugg_item_next);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_hosp_sugg_item_on);

		DataCenter.get();
		DataCenter.loadImage(intelligentBean.getPhotoPath(), imageView, null);
		textView.setText(intelligentBean.getName());
		textView2.setText(intelligentBean.getDescribe());

		return view;
	}

}
