/*
 * Shows the sleep record list, with the ItemListActivity base class driving the loading. The base
 * calls onCreateLoader to build a SleephistoryLoader over its shared itemList and currPage, and
 * createAdapter to bind that same itemList through SleepHistoryAdapter. Only the title is set
 * here.
 */
package com.welvator.hcc.ui.activity.sleep;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.adapter.SleepHistoryAdapter;
import com.welvator.hcc.adapter.base.MySimpleAdapter;
import com.welvator.hcc.bean.SleepBean;
import com.welvator.hcc.http.loader.SleephistoryLoader;
import com.welvator.hcc.ui.activity.base.ItemListActivity;

import java.util.List;

/**
 * 睡眠信息记录
 */
public class SleepHistoryActivity extends ItemListActivity<SleepBean> {

	@Override
	public void onKeyEv(View view) {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void getData() {

	}

	@Override
	protected void updateTobar() {
		TextView titleTv = (TextView) findViewById(R.id.tv_title);
		titleTv.setText("睡眠信息记录");
	}

	@Override
	public Loader<List<SleepBean>> onCreateLoader(int id, Bundle args) {
		return new SleephistoryLoader(getApplicationContext(), itemList,
				currPage, null);
	}

	@Override
	protected MySimpleAdapter<SleepBean> createAdapter(
			List<SleepBean> items) {
		// Binds the base class's itemList rather than the items argument, so loader and adapter
		// work on one list.
		return new SleepHistoryAdapter(getApplicationContext(), itemList);

	}

}
