/*
 * Shows a list of channels, one row per ChannelBean, each with the channel name and an
 * unread-count badge. Row views are recycled through a ViewHolder stored as the view's tag, so
 * every bind has to reset the badge state. Tapping a row hides its badge and opens the channel
 * details screen, passing the channel id as the "id" extra.
 */
package com.welvator.hcc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.adapter.base.MySimpleAdapter;
import com.welvator.hcc.bean.ChannelBean;
import com.welvator.hcc.ui.activity.ChannelDetailsActivity;

import java.util.List;

public class ChannelAdapter extends MySimpleAdapter<ChannelBean> {

	private List<ChannelBean> mlist;
	private Context mContext;

	public ChannelAdapter(Context context, List<ChannelBean> list) {
		mContext = context;
		mlist = list;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.channel_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.channel_list_name);
			viewHolder.unreadcounts = (TextView) convertView
					.findViewById(R.id.channel_unreadcounts);
			viewHolder.flag = (TextView) convertView
					.findViewById(R.id.channel_flag);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ChannelBean chb = (ChannelBean) getItem(position);
		final int contentid = chb.id;
		viewHolder.name.setText(chb.name);
		int counts = chb.not_reading;
		// A zero count makes the badge INVISIBLE rather than GONE, so the row keeps its layout.
		// Both branches set the visibility because a recycled row may still show another channel's
		// badge.
		if (counts == 0) {
			viewHolder.unreadcounts.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.unreadcounts.setText(counts + "");
			viewHolder.unreadcounts.setVisibility(View.VISIBLE);
		}
		// The listener is replaced on every bind so that it captures this row's contentid, not the
		// id of the channel the recycled view showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.findViewById(R.id.channel_unreadcounts).setVisibility(View.INVISIBLE);
				mContext.startActivity(new Intent(mContext,
						ChannelDetailsActivity.class).putExtra("id", contentid));
			}
		});
		
		return convertView;
	}

	public class ViewHolder {
		TextView name;
		TextView unreadcounts;
		TextView flag;
	}
}
