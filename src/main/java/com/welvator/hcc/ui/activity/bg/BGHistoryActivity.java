/*
 * Lists past blood glucose readings (血糖历史记录) in the expandable list run by ItemExpandListActivity,
 * with a BGhistoryLoader that fetches them and a HistoryBGAdapter that renders them.
 */
package com.welvator.hcc.ui.activity.bg;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.adapter.HistoryBGAdapter;
import com.welvator.hcc.adapter.base.MySimpleExpandAdapter;
import com.welvator.hcc.bean.BloodGlucoseBean;
import com.welvator.hcc.http.loader.BGhistoryLoader;
import com.welvator.hcc.ui.activity.base.ItemExpandListActivity;

import java.util.List;

public class BGHistoryActivity extends ItemExpandListActivity<BloodGlucoseBean> {
	@Override
	public Loader<List<BloodGlucoseBean>> onCreateLoader(int arg0, Bundle arg1) {
		// The loader gets the base class's shared itemList and currPage, so the paging state lives
		// there and not here.
		return new BGhistoryLoader(this, itemList, currPage, null);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void getData() {
	}

	@Override
	protected void updateTobar() {
		((TextView) findViewById(R.id.tv_title)).setText("血糖历史记录");
	}

	@Override
	protected MySimpleExpandAdapter createAdapter(List<BloodGlucoseBean> items) {
		return new HistoryBGAdapter(this,items);
	}

	@Override
	public void onKeyEv(View v) {

	}

}
