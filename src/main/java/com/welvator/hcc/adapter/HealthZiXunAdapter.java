/*
 * Fills each news row from a ChannelListBean's public fields and starts the logo load through
 * DataCenter. DataCenter passes the logo URL through BackendHost before the image loader fetches
 * it.
 */
package com.welvator.hcc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvator.hcc.DataCenter;
import com.welvator.hcc.R;
import com.welvator.hcc.bean.ChannelListBean;

import java.util.List;

/**
 * The day's health news (资讯) rows: title, logo and date. The list's item click opens the article.
 */
public class HealthZiXunAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * The caller's list, held by reference.
	 */
	private final List<ChannelListBean> mList;

	public HealthZiXunAdapter(Context context, List<ChannelListBean> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.channellistitem, parent, false);
		}
		// Reads the list directly by position, the same element getItem returns.
		ChannelListBean bean = mList.get(position);
		((TextView) convertView.findViewById(R.id.channel_title)).setText(bean.title);
		((TextView) convertView.findViewById(R.id.channel_date)).setText(bean.date);
		// No listener is passed, so nothing here reacts when a logo fails to load. A recycled row
		// simply gets a new request for the same ImageView.
		DataCenter.loadImage(bean.logo, (ImageView) convertView.findViewById(R.id.channel_img), null);
		return convertView;
	}
}
