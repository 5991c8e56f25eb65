/*
 * Lists health news items, each row showing a title, a logo image and a date taken from a
 * HealthZiXunBean. Rows are recycled through a ViewHolder kept in the view tag. Tapping a row
 * opens the info details screen with the item's id as the "id" extra.
 */
package com.welvator.hcc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvator.hcc.DataCenter;
import com.welvator.hcc.R;
import com.welvator.hcc.adapter.base.MySimpleAdapter;
import com.welvator.hcc.bean.HealthZiXunBean;
import com.welvator.hcc.ui.activity.InfoDetailsActivity;

import java.util.List;

public class ChannelListAdapter extends MySimpleAdapter<HealthZiXunBean> {

	private Context mContext;
	private List<HealthZiXunBean> mList;

	public ChannelListAdapter(Context context, List<HealthZiXunBean> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation and the view lookups happen only for a new row, and a recycled row takes its
		// holder from the tag. Because of this, all three fields must be set on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.channellistitem, null);
			viewHolder = new ViewHolder();
			viewHolder.tv = (TextView) convertView
					.findViewById(R.id.channel_title);
			viewHolder.logo = (ImageView) convertView
					.findViewById(R.id.channel_img);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.channel_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final HealthZiXunBean clb = (HealthZiXunBean) getItem(position);
		final int newid = clb.getId();
		viewHolder.tv.setText(clb.getTitle());
		DataCenter.loadImage(clb.getLogo(), viewHolder.logo, null);
		viewHolder.date.setText(clb.getDate());

		// The listener is set again on each bind so that the click uses this row's newid rather
		// than a previous item's.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mContext.startActivity(new Intent(mContext,
						InfoDetailsActivity.class).putExtra("id", newid));
			}
		});
		return convertView;

	}

	class ViewHolder {
		TextView tv;
		TextView date;
		ImageView logo;
	}
}
