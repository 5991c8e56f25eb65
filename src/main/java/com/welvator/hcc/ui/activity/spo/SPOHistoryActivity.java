/*
 * Shows the blood-oxygen history in an expandable list, with the ItemExpandListActivity base class
 * driving the loading. The base builds an SPOhistoryLoader from its shared itemList and currPage
 * through onCreateLoader, and shows the same list through HistorySPOAdapter from createAdapter.
 * Only the title is set here.
 */
package com.welvator.hcc.ui.activity.spo;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.adapter.HistorySPOAdapter;
import com.welvator.hcc.adapter.base.MySimpleExpandAdapter;
import com.welvator.hcc.bean.SPO;
import com.welvator.hcc.http.loader.SPOhistoryLoader;
import com.welvator.hcc.ui.activity.base.ItemExpandListActivity;

import java.util.List;

/**
 * 血氧历史记录
 */
public class SPOHistoryActivity extends ItemExpandListActivity<SPO> {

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
	protected MySimpleExpandAdapter createAdapter(List<SPO> itemList) {
		return new HistorySPOAdapter(SPOHistoryActivity.this, itemList);
	}

	@Override
	public Loader<List<SPO>> onCreateLoader(int id, Bundle args) {
		// currPage is read when the loader is built, so it must hold the wanted page before the
		// loader is created.
		return new SPOhistoryLoader(this, itemList, currPage, null);
	}

	@Override
	protected void updateTobar() {
		TextView titleTv = (TextView) findViewById(R.id.tv_title);
		titleTv.setText("血氧历史记录");
		
	}

}
