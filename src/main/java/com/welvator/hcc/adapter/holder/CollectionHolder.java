/*
 * Inflates the collection row once per holder and keeps its name view, so every later bind only
 * sets the channel name.
 */
package com.welvator.hcc.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.adapter.base.MyBaseHolder;
import com.welvator.hcc.bean.ChannelBean;

/**
 * Row of my collection: the collected channel's name.
 */
public class CollectionHolder extends MyBaseHolder<ChannelBean> {

	private TextView mTvName;

	@Override
	public View initView() {
		// context comes from MyBaseHolder; no parent is given to the inflater.
		View view = View.inflate(context, R.layout.adapter_collection, null);
		mTvName = (TextView) view.findViewById(R.id.tv_collection_name);
		return view;
	}

	@Override
	public void initData(ChannelBean data) {
		mTvName.setText(data.name);
	}
}
